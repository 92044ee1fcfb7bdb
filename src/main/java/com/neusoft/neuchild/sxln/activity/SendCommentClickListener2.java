package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class SendCommentClickListener2 implements View.OnClickListener {
	final SendCommentActivity owner;

	SendCommentClickListener2(SendCommentActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		AppUtils.hideSoftKeyboard(owner.context);
		// submitCommentTask runs on its own thread instead of the UI thread.
		new Thread(owner.submitCommentTask).start();
	}
}
