/*
 * Background job for the registration code check. It reads the trimmed mobile number and the
 * trimmed code from the form and sends both to the update manager for validation. It then posts
 * the resulting model, with the mobile number, through DialogUtils.handler.
 */
package com.neusoft.neuchild.sxln.fragment;

import com.neusoft.neuchild.sxln.data.ValidationMobileModel;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

class CheckCodeTask implements Runnable {

	final RegistFragment fragment;
	
	CheckCodeTask(RegistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		String mobile = fragment.nameEdit.getText().toString().trim();
		String code = fragment.checkCodeEdit.getText().toString().trim();
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("code", code);
		ValidationMobileModel model = fragment.updateManager.validateMobile(map);
		DialogUtils.handler.post(new RegisterResultRunnable(this, model, mobile));
	}
}
