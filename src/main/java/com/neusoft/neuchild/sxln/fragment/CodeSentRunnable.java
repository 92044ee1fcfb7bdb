/*
 * Posted after the SMS request returns "0". It closes the wait dialog, starts the sixty-second
 * resend countdown and tells the user to check their text messages.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.widget.Toast;

import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class CodeSentRunnable implements Runnable {

	final RegistFragment fragment;
	
	CodeSentRunnable(RegistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		DialogUtils.dismissWaitDialog();
		fragment.resendTimer.start();
		ToastHelper.showToast(fragment.context, "验证码发送成功，请注意查收手机短信！", Toast.LENGTH_SHORT);
	}
}
