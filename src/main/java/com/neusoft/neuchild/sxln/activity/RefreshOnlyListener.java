/*
 * Declining choice of the mobile-network dialog in onBookClick: it only redraws the grid and
 * starts no download.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

class RefreshOnlyListener implements View.OnClickListener {
    final SeriesDownloadListener owner;

    RefreshOnlyListener(SeriesDownloadListener owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.activity.adapter.notifyDataSetChanged();
    }
}
