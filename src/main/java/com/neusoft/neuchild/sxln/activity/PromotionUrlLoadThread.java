/*
 * Fetches the user's promotion URL off the UI thread into FoundActivity.shareContent. It then
 * posts DelayedShowRunnable on DialogUtils.handler to show that URL after 500 ms.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.utils.DialogUtils;

class PromotionUrlLoadThread extends Thread {
	final FoundLoadCallback parent;
	PromotionUrlLoadThread(FoundLoadCallback callback) {
		parent = callback;
	}
	
	@Override
	public void run() {
		parent.activity.shareContent = parent.activity.updater.loadPromotionUrl(parent.activity.user.getUserId());
		DialogUtils.handler.postDelayed(new DelayedShowRunnable(this), 500);
	}
}
