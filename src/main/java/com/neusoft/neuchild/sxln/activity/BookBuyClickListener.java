/*
 * Handles a tap by clearing the popup's trial-download flag and opening the book, reaching the
 * popup through the download listener that owns this listener.
 */
package com.neusoft.neuchild.sxln.activity;

import android.app.Activity;
import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;

/**
 * 重置下載狀態並打開圖書的監聽器。
 */
class BookBuyClickListener implements View.OnClickListener {

    final BookDetailDownloadListener owner;

    BookBuyClickListener(final BookDetailDownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        AppUtils.playClickSound(owner.popup.context);
        // The flag is cleared before the book opens, so the open call runs with trial mode off.
        owner.popup.trialDownloading = false;
        AppUtils.hideSoftKeyboard(v);
        // The book is read again from the DAO by id when the tap happens, not taken from a cached
        // field.
        DownloadTasks.openBook((Activity) owner.popup.context, owner.popup.bookDao.getBookById(owner.popup.bookId), owner.popup.bookDao, owner.popup.user);
    }
}
