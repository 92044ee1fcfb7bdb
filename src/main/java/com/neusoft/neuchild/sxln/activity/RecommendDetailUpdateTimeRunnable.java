/*
 * Finishes a first-page load on the handler's thread: it clears isLoading so new loads can start,
 * redraws the goods grid, and stamps the pull-to-refresh header with a fixed prefix and the
 * current local time.
 */
package com.neusoft.neuchild.sxln.activity;

import java.util.Date;

class RecommendDetailUpdateTimeRunnable implements Runnable {
    final RecommendDetailLoadThread loadThread;

    RecommendDetailUpdateTimeRunnable(RecommendDetailLoadThread loadThread) {
        this.loadThread = loadThread;
    }

    @Override
    public void run() {
        loadThread.activity.isLoading = false;
        loadThread.activity.refreshGoodsView();
        loadThread.activity.refreshView.setLastUpdated(
                "\u66f4\u65b0\u4e8e:" + new Date().toLocaleString());
    }
}
