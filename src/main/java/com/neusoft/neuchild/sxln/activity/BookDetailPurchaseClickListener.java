/*
 * Hides the keyboard, plays the click sound and opens the popup's book. Unlike the other open
 * listeners, it leaves the trial-download flag unchanged.
 */
package com.neusoft.neuchild.sxln.activity;

import android.app.Activity;
import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;

/**
 * 打開圖書的監聽器。
 */
class BookDetailPurchaseClickListener implements View.OnClickListener {

    final BookDetailPopup owner;

    BookDetailPurchaseClickListener(final BookDetailPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        AppUtils.hideSoftKeyboard(v);
        AppUtils.playClickSound(owner.context);
        // Needs an Activity context for the cast, and reads the book fresh from the DAO by id.
        DownloadTasks.openBook((Activity) owner.context, owner.bookDao.getBookById(owner.bookId), owner.bookDao, owner.user);
    }
}
