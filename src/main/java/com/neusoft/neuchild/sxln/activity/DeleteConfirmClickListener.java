/*
 * Confirm button of the delete dialog. It plays the click sound, logs a ShelfViewDeleteBooks
 * analytics event, closes the dialog and schedules the deletion.
 */
package com.neusoft.neuchild.sxln.activity;

import android.app.Dialog;
import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class DeleteConfirmClickListener implements View.OnClickListener {
    final SeriesDialogActivity owner;
    private final Dialog dialog;
    private final int position;
    private final Book book;

    DeleteConfirmClickListener(SeriesDialogActivity owner, Dialog dialog, int position, Book book) {
        this.owner = owner;
        this.dialog = dialog;
        this.position = position;
        this.book = book;
    }

    @Override
    public void onClick(View v) {
        AppUtils.playClickSound(owner);
        com.stats.analytics.Analytics.onEvent(owner, "ShelfViewDeleteBooks", "titleName" + ":" + "弹出框" + " " + "是");
        dialog.dismiss();

        // The deletion runs 100 ms later on the activity handler through DeleteBookRunnable, after
        // the dialog has been dismissed. The position passed along decides whether anything is
        // deleted.
        owner.handler.postDelayed(new DeleteBookRunnable(this, position, book), 100);
    }
}
