/*
 * Confirm button of the shelf delete dialog. It logs the "ShelfViewDeleteBooks" event with the
 * "yes" label, closes the dialog and then schedules the actual delete.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.app.Dialog;
import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;

final class DeleteConfirmClickListener implements View.OnClickListener {
    private final int position;
    private final Dialog dialog;
    private final Book book;

    final BookShelf_Fragment fragment;

    DeleteConfirmClickListener(BookShelf_Fragment fragment, Dialog dialog, int position, Book book) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.position = position;
        this.book = book;
    }

    @Override
    public void onClick(View v) {
        com.stats.analytics.Analytics.onEvent(fragment.context, "ShelfViewDeleteBooks", "titleName:弹出框 是");
        dialog.dismiss();
        // The delete runs on uiHandler 100 ms later, after the dialog has been dismissed, instead
        // of inside this click.
        fragment.uiHandler.postDelayed(new DeleteBooksRunnable(this, position, book), 100);
    }
}
