/*
 * Opens the topic list screen for one recommendation after a click sound, passing the
 * recommendation's goods list and its name as the title. The raw list is cast to Serializable for
 * the extra, so its runtime class must implement Serializable or the click throws
 * ClassCastException.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Intent;
import android.view.View;

import com.neusoft.neuchild.sxln.activity.MoreTopicActivity;
import com.neusoft.neuchild.sxln.data.Recommend;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.io.Serializable;
import java.util.List;

class MoreTopicClickListener implements View.OnClickListener {
        final StoreRecommendAdapter adapter;
        private final List goods;
        private final Recommend recommend;

        MoreTopicClickListener(StoreRecommendAdapter adapter, List goods, Recommend recommend) {
            this.adapter = adapter;
            this.goods = goods;
            this.recommend = recommend;
        }

        @Override
        public void onClick(View v) {
            AppUtils.playClickSound(adapter.context);
            Intent intent = new Intent(adapter.context, MoreTopicActivity.class);
            intent.putExtra("goods", (Serializable) goods);
            intent.putExtra("title", recommend.getName());
            adapter.context.startActivity(intent);
        }
    }
