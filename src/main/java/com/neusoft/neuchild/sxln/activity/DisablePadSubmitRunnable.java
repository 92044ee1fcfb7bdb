/*
 * Disables the pad comment screen's send view; it is posted through DialogUtils.handler before
 * submitting.
 */
package com.neusoft.neuchild.sxln.activity;

class DisablePadSubmitRunnable implements Runnable {
	final SubmitCommentPadRunnable owner;

	DisablePadSubmitRunnable(SubmitCommentPadRunnable owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.owner.sendView.setEnabled(false);
	}
}
