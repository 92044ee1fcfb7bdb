/*
 * Fetches the current user and their app startup URL off the main thread. It posts a runnable to
 * show the URL in the store's web overlay only when the URL is not empty.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class BookStoreLoadThread extends Thread {

    final BookStoreMainActivity activity;

    BookStoreLoadThread(BookStoreMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.currentUser = activity.userDao.getCurrentUser();
        int userId = activity.currentUser.getUserId();
        String url = activity.onlineUpdater.loadAppStartupUrl(userId);
        if (!AppUtils.isEmpty(url)) {
            DialogUtils.handler.post(new BookStoreShareRunnable(this, url));
        }
    }
}
