/*
 * Clears the popup's trial-download flag, hides the keyboard, plays the click sound and opens the
 * popup's book, using the same steps as BookDetailOpenAltClickListener.
 */
package com.neusoft.neuchild.sxln.activity;

import android.app.Activity;
import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;

/**
 * 打開圖書的監聽器。
 */
class BookDetailOpenClickListener implements View.OnClickListener {

    final BookDetailPopup owner;

    BookDetailOpenClickListener(final BookDetailPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        owner.trialDownloading = false;
        AppUtils.hideSoftKeyboard(v);
        AppUtils.playClickSound(owner.context);
        // The context is cast to Activity, so the popup must be built with an Activity context.
        DownloadTasks.openBook((Activity)owner.context, owner.bookDao.getBookById(owner.bookId), owner.bookDao, owner.user);
    }
}
