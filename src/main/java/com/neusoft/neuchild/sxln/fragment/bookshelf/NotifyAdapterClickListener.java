/*
 * Cancel button of the mobile-network dialog in ShelfActionListener.onDownloadToggle. It starts no
 * retry and only redraws the shelf grid through bookAdapter.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.view.View;

final class NotifyAdapterClickListener implements View.OnClickListener {
    final ShelfActionListener owner;

    NotifyAdapterClickListener(ShelfActionListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.fragment.bookAdapter.notifyDataSetChanged();
    }
}
