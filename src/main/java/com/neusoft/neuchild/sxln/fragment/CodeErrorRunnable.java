/*
 * Posted after the verification SMS request returns a result other than "0". It closes the wait
 * dialog and shows that result text as a short toast.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.widget.Toast;

import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class CodeErrorRunnable implements Runnable{

	/**
	 * The raw result string from the SMS request, shown as is.
	 */
	private final String message;

	final RegistFragment fragment;
	
	CodeErrorRunnable(RegistFragment fragment, String message) {
		this.fragment = fragment;
		this.message = message;
	}

	@Override
	public void run() {
		DialogUtils.dismissWaitDialog();
		ToastHelper.showToast(fragment.context, message, Toast.LENGTH_SHORT);
	}
}
