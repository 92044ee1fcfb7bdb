/*
 * Works out a state for the popup's book and stores it in the popup's counter. It then posts
 * CommentViewUpdater to adjust the comment area.
 */
package com.neusoft.neuchild.sxln.activity;

import java.util.Iterator;

import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.Constants2;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

/**
 * 查詢圖書狀態，然後更新評論區。
 */
class PurchaseStateLoader implements Runnable {

    final BookDetailPopup owner;

    PurchaseStateLoader(final BookDetailPopup owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int state = 0;
        final Iterator iterator = AppUtils.getPendingPages(owner.context).iterator();
        while (iterator.hasNext()) {
            final String book = (String) iterator.next();
            // Each pending entry is split by Constants2.SEPARATOR and its third field is compared
            // with the book id. Empty entries are skipped, and the first match sets state 1.
            if (book.isEmpty() || !book.split(Constants2.SEPARATOR)[2].equals(String.valueOf(owner.bookId))) {
                continue;
            }
            state = 1;
            break;
        }
        // Only when no pending entry matches is the server asked through hasRead, and its result
        // becomes the state.
        if (state == 0) {
            state = owner.onlineUpdateManager.hasRead(owner.user.getUserId(), owner.bookId);
        }
        owner.counter = state;
        DialogUtils.handler.post(new CommentViewUpdater(this));
    }
}
