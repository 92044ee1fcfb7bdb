/*
 * Cancel button of the shelf delete dialog. It logs the "ShelfViewDeleteBooks" analytics event
 * with the "no" label and closes the dialog, leaving the books untouched.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.app.Dialog;
import android.view.View;

final class DeleteCancelClickListener implements View.OnClickListener {
    private final Dialog dialog;

    final BookShelf_Fragment fragment;


    DeleteCancelClickListener(BookShelf_Fragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        com.stats.analytics.Analytics.onEvent(fragment.context, "ShelfViewDeleteBooks", "titleName:弹出框 否");
        dialog.dismiss();
    }
}
