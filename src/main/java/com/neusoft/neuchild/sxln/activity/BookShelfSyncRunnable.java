/*
 * Turns a pending sync flag into the red-point indicator after a bought-goods sync: a set flag is
 * cleared and the red point shown, otherwise the red point is hidden.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class BookShelfSyncRunnable implements Runnable {

    final BookShelfSyncThread thread;

    BookShelfSyncRunnable(BookShelfSyncThread thread) {
        super();
        this.thread = thread;
    }

    @Override
    public void run() {
        if (AppUtils.isSyncEnabled(thread.activity.context)) {
            AppUtils.setSyncEnabled(thread.activity.context, false);
            AppUtils.setRedPointVisible(thread.activity.context, true);
        } else {
            AppUtils.setRedPointVisible(thread.activity.context, false);
        }
    }
}
