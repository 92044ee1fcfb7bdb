/*
 * Dialog button handler that only redraws the activity's shelf grid through notifyDataSetChanged.
 * It is the second listener of the network dialog shown when resuming a download.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final SeriesDownloadCallback owner;

    RefreshClickListener(SeriesDownloadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.owner.shelfAdapter.notifyDataSetChanged();

    }
}
