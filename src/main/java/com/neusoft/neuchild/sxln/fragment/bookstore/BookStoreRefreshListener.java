/*
 * Dispatches a pull-to-refresh by fragment mode: mode 2 calls onGoodsLoaded with the current goods
 * list, 8 calls onDataStart, 9 calls onDataEnd, and other modes do nothing.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import com.neusoft.neuchild.sxln.customerview.PullToRefreshView;

class BookStoreRefreshListener implements PullToRefreshView.OnRefreshListener {
	final BookStoreBaseFragment fragment;

	BookStoreRefreshListener(BookStoreBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshView view) {
		switch (fragment.mode) {
		case 2:
			fragment.onGoodsLoaded(fragment.goodsList);
			break;
		case 8:
			fragment.onDataStart();
			break;
		case 9:
			fragment.onDataEnd();
			break;
		default:
			break;
		}
	}

}
