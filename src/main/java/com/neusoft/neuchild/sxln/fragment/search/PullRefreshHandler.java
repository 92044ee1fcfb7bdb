/*
 * Answers a pull-to-refresh by search mode: mode 2 reloads the current goods list through
 * onGoodsLoaded, mode 8 calls onPrepareLoad, and other modes do nothing.
 */
package com.neusoft.neuchild.sxln.fragment.search;

import com.neusoft.neuchild.sxln.customerview.PullToRefreshView;

class PullRefreshHandler implements PullToRefreshView.OnRefreshListener {
	SearchBaseFragment fragment;

	public PullRefreshHandler(SearchBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshView view) {
		switch (fragment.searchMode) {
			case 2:
				fragment.onGoodsLoaded(fragment.goodsList);
				break;
			case 8:
				fragment.onPrepareLoad();
				break;
		}
	}

}
