/*
 * When a shelf dialog this listener is attached to is dismissed, by any button or by cancelling,
 * the fragment's delete button is shown again.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.content.DialogInterface;

final class ShelfDismissListener implements DialogInterface.OnDismissListener {
    final BookShelf_Fragment fragment;

    ShelfDismissListener(BookShelf_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.showDeleteButton();
    }
}
