/*
 * Opens the popup's book when its view is tapped, after clearing the trial-download flag and
 * hiding the soft keyboard.
 */
package com.neusoft.neuchild.sxln.activity;

import android.app.Activity;
import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;

/**
 * 打開圖書的監聽器。
 */
class BookDetailOpenAltClickListener implements View.OnClickListener {

    final BookDetailPopup owner;

    BookDetailOpenAltClickListener(final BookDetailPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        owner.trialDownloading = false;
        AppUtils.hideSoftKeyboard(v);
        AppUtils.playClickSound(owner.context);
        // The book is fetched from the DAO by id at tap time, so the latest stored record is
        // opened.
        DownloadTasks.openBook((Activity)owner.context, owner.bookDao.getBookById(owner.bookId), owner.bookDao, owner.user);
    }
}
