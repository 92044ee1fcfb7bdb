/*
 * After a successful pad submit, this re-enables send, sends message 14 to the activity's handler,
 * broadcasts RefreshData and finishes the activity.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;

class PadSubmitSuccessRunnable implements Runnable {
	final SubmitCommentPadRunnable owner;

	PadSubmitSuccessRunnable(SubmitCommentPadRunnable owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.owner.sendView.setEnabled(true);
		owner.owner.handler.sendEmptyMessage(14);
		Intent intent = new Intent("RefreshData");
		owner.owner.context.sendBroadcast(intent);
		owner.owner.finish();
	}
}
