/*
 * Scrolls whichever fragment the shelf activity is currently showing back to its top when AppUtils
 * fires the callback.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class BookShelfRefreshCallback implements AppUtils.ActionCallback {

    final BookShelfAndCloudActivity activity;

    BookShelfRefreshCallback(BookShelfAndCloudActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAction() {
        activity.getCurrentFragment().scrollToTop();
    }
}
