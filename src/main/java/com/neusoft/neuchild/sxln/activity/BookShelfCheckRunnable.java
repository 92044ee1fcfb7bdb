/*
 * Runs the online update check and latches the activity's initialized flag, which this code only
 * moves from false to true, when the check returns true.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.utils.AppHelper;

class BookShelfCheckRunnable implements Runnable {

    final BookShelfAndCloudActivity activity;

    BookShelfCheckRunnable(BookShelfAndCloudActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean flag = activity.initialized;
        boolean result = AppHelper.checkOnlineUpdate(activity, activity.initialized);
        if (!activity.initialized && result) {
            activity.initialized = result;
        }
    }
}
