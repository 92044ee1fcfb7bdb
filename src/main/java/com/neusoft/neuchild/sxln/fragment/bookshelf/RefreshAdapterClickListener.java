/*
 * Cancel button of the mobile-network dialog in ShelfActionListener.onBookOpen. It skips the retry
 * and only redraws the shelf grid.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.view.View;

final class RefreshAdapterClickListener implements View.OnClickListener {
    final ShelfActionListener owner;

    RefreshAdapterClickListener(ShelfActionListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.fragment.bookAdapter.notifyDataSetChanged();
    }
}
