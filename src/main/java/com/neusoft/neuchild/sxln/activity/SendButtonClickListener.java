package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class SendButtonClickListener implements View.OnClickListener {
	final SendCommentActivity owner;

	SendButtonClickListener(SendCommentActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		AppUtils.hideSoftKeyboard(owner.context);
		// submitCommentTask runs on its own thread instead of the UI thread.
		new Thread(owner.submitCommentTask).start();
	}
}
