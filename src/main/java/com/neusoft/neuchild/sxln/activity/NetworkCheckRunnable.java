/*
 * Runs AppHelper.checkOnlineUpdate for BookStoreMainActivity. When the check returns true while
 * the activity's isTablet flag is false, it stores true in that flag and posts AppStateRunnable.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.utils.AppHelper;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class NetworkCheckRunnable implements Runnable {

    final BookStoreMainActivity outer;

    NetworkCheckRunnable(BookStoreMainActivity activity) {
        outer = activity;
    }

    @Override
    public void run() {
        boolean wasTablet = outer.isTablet;
        boolean checked = AppHelper
                .checkOnlineUpdate(outer, outer.isTablet);
        // Once the flag is true, later runs on the same activity no longer post AppStateRunnable.
        if (!outer.isTablet && checked) {
            outer.isTablet = checked;
            DialogUtils.handler.post(new AppStateRunnable(this));
        }
    }
}
