/*
 * Runnable wrapper that calls RecommendDetailActivity.fetchGoods with false when run.
 */
package com.neusoft.neuchild.sxln.activity;

class RecommendDetailRefreshRunnable implements Runnable {

    final RecommendDetailActivity activity;

    RecommendDetailRefreshRunnable(RecommendDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.fetchGoods(false);
    }
}
