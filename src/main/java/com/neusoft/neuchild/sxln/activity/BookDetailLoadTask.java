/*
 * Runs on a background thread and asks the online update manager to update one book for the
 * current user. It then posts the numeric result to the popup's handler, where
 * BookDetailLoadUpdater applies it to the views.
 */
package com.neusoft.neuchild.sxln.activity;

import java.util.HashMap;
import java.util.Map;

import com.neusoft.neuchild.sxln.config.StoppableThread;
import com.neusoft.neuchild.sxln.utils.AppUtils;

/**
 * 獲取圖書详情。
 */
class BookDetailLoadTask extends StoppableThread {

    final BookDetailPopup owner;

    BookDetailLoadTask(final BookDetailPopup owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // If the thread was stopped before it began, nothing is requested or posted.
        if (!isStopped()) {
            final Map<String, String> extraParams = new HashMap<String, String>();
            extraParams.put("key_param_time_zone" , AppUtils.getTimeZone());
            extraParams.put("key_param_osl", AppUtils.getOsLanguage(owner.context));
            final int resultCode = owner.onlineUpdateManager.updateBook(extraParams, owner.bookId, owner.user.getUserId());
            // The updater touches views, so it runs through the handler rather than on this worker
            // thread.
            owner.handler.post(new BookDetailLoadUpdater(this, resultCode));
        }
    }
}
