/*
 * Scroll listener that asks MoreFreeActivity to load more goods when its base class signals
 * load-more, unless a load is already running.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.customerview.LoadMoreScrollListener;

class MoreFreeRefreshListener extends LoadMoreScrollListener {
	final MoreFreeActivity activity;
	MoreFreeRefreshListener(MoreFreeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLoadMore() {
		if(!activity.isLoading) activity.loadGoods(false);
	}
}
