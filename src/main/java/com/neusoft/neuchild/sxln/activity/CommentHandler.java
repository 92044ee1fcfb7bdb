/*
 * Handles comment-screen messages on the handler's looper: what 13 shows the loading dialog, and
 * 14 dismisses the wait dialog and toasts the success string; any other code does nothing.
 */
package com.neusoft.neuchild.sxln.activity;

import android.os.Handler;
import android.os.Message;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class CommentHandler extends Handler {
	final SendCommentActivity owner;

	CommentHandler(SendCommentActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 13:
				DialogUtils.showLoadingDialog(owner.context);
				break;
			case 14:
				DialogUtils.dismissWaitDialog();
				DialogUtils.showToast(owner.context, owner.getResources().getString(R.string.comment_succeed));
				break;
			default:
				break;
		}
	}
}
