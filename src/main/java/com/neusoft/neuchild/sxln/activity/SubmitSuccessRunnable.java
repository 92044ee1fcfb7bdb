/*
 * After a successful submit, this re-enables the send button, sends message 14 to the activity's
 * handler, broadcasts RefreshData and finishes the comment screen.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;

class SubmitSuccessRunnable implements Runnable {
	final SubmitCommentRunnable owner;

	SubmitSuccessRunnable(SubmitCommentRunnable owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.owner.sendButton.setEnabled(true);
		owner.owner.handler.sendEmptyMessage(14);
		Intent intent = new Intent("RefreshData");
		owner.owner.context.sendBroadcast(intent);
		owner.owner.finish();
	}
}
