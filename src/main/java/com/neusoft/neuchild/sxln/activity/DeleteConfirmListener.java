/*
 * Handles the confirming button of a delete confirmation dialog. It logs the choice, dismisses the
 * dialog and schedules a DeleteBookTask that performs the deletion for the stored action and book.
 */
package com.neusoft.neuchild.sxln.activity;

import android.app.Dialog;
import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class DeleteConfirmListener implements View.OnClickListener {
    final SeriesDialogForPadActivity activity;
    private final Dialog dialog;
    private final int action;
    private final Book book;

    DeleteConfirmListener(SeriesDialogForPadActivity activity, Dialog dialog, int action, Book book) {
        this.activity = activity;
        this.dialog = dialog;
        this.action = action;
        this.book = book;
    }

    public void onClick(View v) {
        AppUtils.playClickSound(activity);
        com.stats.analytics.Analytics.onEvent(activity, "ShelfViewDeleteBooks",
                "titleName:弹出框 是");
        // The dialog is dismissed first, and the deletion is posted 100 ms later on the activity
        // handler, so it runs after the dismissal.
        dialog.dismiss();
        activity.handler.postDelayed(new DeleteBookTask(this,
                action, book), 100L);
    }
}
