/*
 * Re-registers the goods adapter's download listener and then redraws the grid from the current
 * goods list.
 */
package com.neusoft.neuchild.sxln.activity;

class MoreFreeRefreshRunnable implements Runnable {

    final MoreFreeActivity activity;

    MoreFreeRefreshRunnable(MoreFreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.goodsAdapter.registerDownloadListener();
        activity.goodsAdapter.notifyDataSetChanged();
    }
}
