/*
 * Disables the comment screen's send button; it is posted through DialogUtils.handler before
 * submitting.
 */
package com.neusoft.neuchild.sxln.activity;

class DisableSubmitRunnable implements Runnable {
	final SubmitCommentRunnable owner;

	DisableSubmitRunnable(SubmitCommentRunnable owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.owner.sendButton.setEnabled(false);
	}
}
