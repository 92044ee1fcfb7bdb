/*
 * Opens the recommendation detail screen for one goods after a click sound. The goods id goes in
 * the "recommend" extra and the name in "recommendName". The "t" extra is the string "true", not a
 * boolean, so the receiving screen must read it as a string.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Intent;
import android.view.View;

import com.neusoft.neuchild.sxln.activity.RecommendDetailActivity;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class RecommendDetailClickListener implements View.OnClickListener {
        final StoreRecommendAdapter adapter;
        private final Goods goods;

        RecommendDetailClickListener(StoreRecommendAdapter adapter, Goods goods) {
            this.adapter = adapter;
            this.goods = goods;
        }

        @Override
        public void onClick(View v) {
            AppUtils.playClickSound(adapter.context);
            Intent intent = new Intent(adapter.context, RecommendDetailActivity.class);
            intent.putExtra("recommend", goods.getId());
            intent.putExtra("recommendName", goods.getName());
            intent.putExtra("t", "true");
            adapter.context.startActivity(intent);
        }
    }
