/*
 * Runs on a background thread and asks the online update manager to refresh one book's details for
 * the current user. It then hands the result code to BookDetailRefreshUpdater through the popup's
 * handler.
 */
package com.neusoft.neuchild.sxln.activity;

import java.util.HashMap;
import java.util.Map;

import com.neusoft.neuchild.sxln.config.StoppableThread;
import com.neusoft.neuchild.sxln.utils.AppUtils;

/**
 * 圖書详情內部刷新。
 */
class BookDetailRefreshTask extends StoppableThread {

    final BookDetailPopup owner;

    BookDetailRefreshTask(final BookDetailPopup owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A stopped thread skips both the request and the post.
        if (!isStopped()) {
            final Map<String, String> extraParams = new HashMap<String, String>();
            extraParams.put("key_param_time_zone" , AppUtils.getTimeZone());
            extraParams.put("key_param_osl", AppUtils.getOsLanguage(owner.context));
            // The call returns its result code here, on this worker thread, before anything is
            // posted.
            final int resultCode = owner.onlineUpdateManager.refreshBookDetail(extraParams, owner.bookId, owner.user.getUserId(), false);
            // Only the code crosses threads; the updater rereads the book itself.
            owner.handler.post(new BookDetailRefreshUpdater(this, resultCode));
        }
    }
}
