/*
 * Posted on DialogUtils.handler 500 ms after PromotionUrlLoadThread stores the promotion URL; it
 * shows that URL in the share-success panel.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

class DelayedShowRunnable implements Runnable {
	final PromotionUrlLoadThread parent;
	DelayedShowRunnable(PromotionUrlLoadThread thread) {
		parent = thread;
	}
	
	@Override
	public void run() {
		// An empty shareContent leaves the panel as it is.
		if (!parent.parent.activity.shareContent.equals("")) {
			parent.parent.activity.sharedSucceedLayout.setVisibility(View.VISIBLE);
			parent.parent.activity.sharedSucceedLayout.bringToFront();
			parent.parent.activity.sharedSucceedWebView.loadUrl(parent.parent.activity.shareContent);
		}
	}
}
