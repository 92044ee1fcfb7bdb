/*
 * Shows the empty-result state: redraws the grid, shows the no-result view, and stops paging by
 * setting noMoreData and removing the footer.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

class BookSearchRefreshRunnable implements Runnable {

    final BookSearchActivity activity;

    BookSearchRefreshRunnable(BookSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.storeAdapter.notifyDataSetChanged();
        activity.noResultView.setVisibility(View.VISIBLE);
        activity.noMoreData = true;
        activity.storeGrid.removeFooterView(activity.footerView);
    }
}
