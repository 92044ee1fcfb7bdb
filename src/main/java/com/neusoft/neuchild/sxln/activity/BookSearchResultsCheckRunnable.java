/*
 * After a page of results loads, decides from the page's size whether more pages exist, sets the
 * grid footer to match, and then reports the load as finished.
 */
package com.neusoft.neuchild.sxln.activity;

import java.util.List;

class BookSearchResultsCheckRunnable implements Runnable {

    final BookSearchActivity activity;

    private final List list;

    BookSearchResultsCheckRunnable(BookSearchActivity activity, List list) {
        super();
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {

        // A short page is the last one. With a page size of 20, 12 items stop paging, while
        // exactly 20 keep the footer.
        if (list.size() < activity.pageSize) {
            activity.noMoreData = true;
            activity.storeGrid.removeFooterView(activity.footerView);
        } else {
            activity.noMoreData = false;
            if (activity.storeGrid.getFooterViewCount() == 0) {
                activity.storeGrid.addFooterView(activity.footerView);
            }
        }

        activity.onLoadFinished();
    }
}
