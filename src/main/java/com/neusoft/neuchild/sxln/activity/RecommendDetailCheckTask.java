/*
 * Load-more listener for RecommendDetailActivity. Without a "key" bundle extra it clears hasMore
 * and fetches more recommendations, so repeat triggers wait until a load sets hasMore again; with
 * that extra it loads bundle goods on every trigger.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.customerview.LoadMoreScrollListener;

class RecommendDetailCheckTask extends LoadMoreScrollListener {

    final RecommendDetailActivity activity;

    RecommendDetailCheckTask(RecommendDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        if (activity.getIntent().getBundleExtra("key") == null) {
            if (activity.hasMore) {
                activity.hasMore = false;
                activity.fetchGoods(true);
            }
        } else {
            activity.loadBundleGoods(false);
        }
    }
}
