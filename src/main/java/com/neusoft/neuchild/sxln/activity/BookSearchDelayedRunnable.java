/*
 * Reloads the search results when a keyword is set, then posts an update to the refresh view's
 * last-updated label.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.utils.DialogUtils;

class BookSearchDelayedRunnable implements Runnable {

    final BookSearchActivity activity;

    BookSearchDelayedRunnable(BookSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {

        if (activity.keyword != null && !"".equals(activity.keyword)) {
            activity.loadGoods(true);
        }

        // Posted whether or not a reload ran, so the timestamp changes on every run.
        DialogUtils.handler.post(new BookSearchUpdateTimeRunnable(this));
    }
}
