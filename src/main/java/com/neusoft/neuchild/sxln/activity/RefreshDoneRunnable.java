/*
 * Ends a recommend-detail load: it clears isLoading, redraws the goods and sets the refresh view's
 * last-updated text to the current local time.
 */
package com.neusoft.neuchild.sxln.activity;

import java.util.Date;

class RefreshDoneRunnable implements Runnable {
	final RecommendDetailLoadThread owner;

	RefreshDoneRunnable(RecommendDetailLoadThread owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.isLoading = false;

		owner.activity.refreshGoodsView();

		owner.activity.refreshView.setLastUpdated("更新于:"
                + new Date().toLocaleString());
	}
}
