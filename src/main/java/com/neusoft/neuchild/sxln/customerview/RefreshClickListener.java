/*
 * Only redraws the BookActionListener's grid; it is the second listener handed to the
 * mobile-network dialog, so that choice also refreshes the cells.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final BookActionListener bookActionListener;

    RefreshClickListener(final BookActionListener bookActionListener) {
        this.bookActionListener = bookActionListener;
    }

    @Override
    public void onClick(final View v) {
        this.bookActionListener.gridAdapter.notifyDataSetChanged();
    }
}
