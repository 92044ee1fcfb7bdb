/*
 * Forwards a "more" click for one recommendation group to the adapter's download click listener,
 * passing the group's id, name and list position. When no listener is set, the click does nothing,
 * not even the click sound.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.data.Recommend;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class RecommendMoreClickListener implements View.OnClickListener {
        final StoreRecommendAdapter adapter;
        private final int position;
        private final Recommend recommend;

        RecommendMoreClickListener(StoreRecommendAdapter adapter, Recommend recommend, int position) {
            this.adapter = adapter;
            this.recommend = recommend;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (adapter.downloadClickListener != null) {
                AppUtils.playClickSound(adapter.context);
                adapter.downloadClickListener.onDownloadAction(recommend.getId(), recommend.getName(), position);
            }
        }
    }
