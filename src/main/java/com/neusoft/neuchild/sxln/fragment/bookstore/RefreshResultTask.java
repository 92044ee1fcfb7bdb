/*
 * Turns the fragment's limitedFree result into UI: a status other than "0" shows a network error
 * toast, while "0" rebuilds the list with a new GoodsAdapter.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.GoodsAdapter;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.Date;

/**
 * Shows the limited-free load result. Only the success branch marks data loaded; both branches
 * record the update time, which also ends the refresh.
 */
class RefreshResultTask implements Runnable {

    final BookStore_Free_Fragment fragment;

    RefreshResultTask(BookStore_Free_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        if (!fragment.limitedFree.statuscode.equals("0")) {
            fragment.swipeRefresh.setLastUpdated("更新于:" + new Date().toLocaleString());
            DialogUtils.showToast(fragment.context, R.string.net_error);
        } else {
            fragment.dataLoaded = true;
            // A fresh adapter is built for each result, so the click callback has to be set on it
            // again.
            fragment.listAdapter = new GoodsAdapter(fragment.context,fragment.limitedFree);
            fragment.bookList.setAdapter(fragment.listAdapter);
            // Returns the list to the top so the new data starts from its first row.
            fragment.bookList.scrollTo(0, 0);
            fragment.listAdapter.setListener(fragment.adapterCallback);
            fragment.swipeRefresh.setLastUpdated("更新于:" + new Date().toLocaleString());
            fragment.swipeRefresh.onRefreshComplete();
        }
    }
}
