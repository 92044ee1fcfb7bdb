/*
 * Background thread that sends the chosen header icon to the server and hands the result back to
 * the UI thread.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.text.TextUtils;

import com.neusoft.neuchild.sxln.data.BaseModel;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

class HeaderUploadThread extends Thread {
	final HeaderChooserFragment owner;

	HeaderUploadThread(HeaderChooserFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", "" + owner.user.getUserId());
		// The password, encoded by AppUtils.encodePassword, is sent only when the user has one;
		// the finish handler already refuses empty passwords.
		if (!TextUtils.isEmpty(owner.user.getPassword()))
			params.put("password", AppUtils.encodePassword(owner.user.getPassword()));
		params.put("ico", "xingzuo_" + owner.selectedIndex);
		final BaseModel model = owner.updateManager.setUserInfo(params);
		// The loading dialog is dismissed whatever the result, before either runnable is posted.
		DialogUtils.dismissWaitDialog();
		// Status code "0" means success; any other code leads to a toast with the model's error.
		if (model.getStatuscode().equals("0")) {
			DialogUtils.handler.post(new HeaderUploadSuccessRunnable(this));
		} else {
			DialogUtils.handler.post(new HeaderUploadErrorRunnable(this, model));
		}
	}
}
