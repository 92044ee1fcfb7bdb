/*
 * Sets the refresh view's last-updated label to the prefix 更新于: followed by the current time in
 * the device locale's format.
 */
package com.neusoft.neuchild.sxln.activity;

import java.util.Date;

class BookSearchUpdateTimeRunnable implements Runnable {

    final BookSearchDelayedRunnable runnable;

    BookSearchUpdateTimeRunnable(BookSearchDelayedRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.activity.refreshView.setLastUpdated("更新于:" + new Date().toLocaleString());
    }
}
