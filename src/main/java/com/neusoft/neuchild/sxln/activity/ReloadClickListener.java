/*
 * Dialog button handler that only redraws the shelf grid. It is the second listener of the network
 * dialog shown when a book is clicked.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final SeriesDownloadCallback owner;

    ReloadClickListener(SeriesDownloadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.owner.shelfAdapter.notifyDataSetChanged();
    }
}
