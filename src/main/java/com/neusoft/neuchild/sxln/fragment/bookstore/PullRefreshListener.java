/*
 * Turns each pull-to-refresh gesture on the view into a call to fragment.loadData(false).
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import com.neusoft.neuchild.sxln.customerview.PullToRefreshView;

class PullRefreshListener implements PullToRefreshView.OnRefreshListener {

    final BookStore_Free_Fragment fragment;

    PullRefreshListener(BookStore_Free_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshView view) {
        fragment.loadData(false);
    }
}
