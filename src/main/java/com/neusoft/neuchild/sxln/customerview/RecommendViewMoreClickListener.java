/*
 * Forwards a view-more click for one recommendation group to the adapter's download click
 * listener, passing its id, name and list position. Before that it plays the click sound and logs
 * a "RecommendViewMoreButton" analytics event. With no listener set, nothing happens and no event
 * is logged.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.data.Recommend;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class RecommendViewMoreClickListener implements View.OnClickListener {
        final StoreRecommendAdapter adapter;
        private final int position;
        private final Recommend recommend;

        RecommendViewMoreClickListener(StoreRecommendAdapter adapter, Recommend recommend, int position) {
            this.adapter = adapter;
            this.recommend = recommend;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (adapter.downloadClickListener != null) {
                AppUtils.playClickSound(adapter.context);
                com.stats.analytics.Analytics.onEvent(adapter.context, "RecommendViewMoreButton");
                adapter.downloadClickListener.onDownloadAction(recommend.getId(), recommend.getName(), position);
            }
        }
    }
