/*
 * Hides the keyboard, then runs the activity's delayedTask on a new thread, so the work stays off
 * the click thread.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class PadSendClickListener implements View.OnClickListener {
	final SendCommentForPadActivity owner;

	PadSendClickListener(SendCommentForPadActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		AppUtils.hideSoftKeyboard(owner.context);
		new Thread(owner.delayedTask).start();
	}
}
