/*
 * Handles the cancel choice of the mobile-network retry dialog by only redrawing the series grid,
 * leaving the download untouched.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

class CancelRetryListener implements View.OnClickListener {
    final SeriesDownloadListener owner;

    CancelRetryListener(SeriesDownloadListener owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.activity.adapter.notifyDataSetChanged();
    }
}
