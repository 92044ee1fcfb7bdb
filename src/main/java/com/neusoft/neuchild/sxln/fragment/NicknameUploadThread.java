/*
 * Background thread that uploads the trimmed nickname together with the user id and, when present,
 * the encoded password. It then posts SaveNameRunnable on status "0", or ShowNameErrorRunnable
 * otherwise, to the UI handler.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.text.TextUtils;

import com.neusoft.neuchild.sxln.data.BaseModel;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

class NicknameUploadThread extends Thread {
	final NicknameFragment owner;

	NicknameUploadThread(NicknameFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", "" + owner.user.getUserId());
		if (!TextUtils.isEmpty(owner.user.getPassword()))
			params.put("password", AppUtils.encodePassword(owner.user.getPassword()));
		// This is the same trimmed text that the finish handler checked as non-empty.
		final String truename = owner.nicknameInput.getText().toString().trim();
		try {
			// The nickname is URL-encoded as UTF-8, a charset every Java platform must support, so
			// the catch below is not expected to run.
			params.put("truename", URLEncoder.encode(truename, "UTF-8"));
			final BaseModel model = owner.updateManager.setUserInfo(params);
			// The loading dialog is dismissed before either result runnable is posted.
			DialogUtils.dismissWaitDialog();
			if (model.getStatuscode().equals("0")) {

				DialogUtils.handler.post(new SaveNameRunnable(this));
			} else {
				DialogUtils.handler.post(new ShowNameErrorRunnable(this, model));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
}
