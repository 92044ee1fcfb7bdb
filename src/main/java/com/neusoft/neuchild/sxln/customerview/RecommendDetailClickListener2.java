/*
 * Opens the recommendation detail screen for the clicked goods, playing the click sound first. It
 * sends the same extras as RecommendDetailClickListener: the id under "recommend", the name under
 * "recommendName" and "t" set to the string "true".
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Intent;
import android.view.View;

import com.neusoft.neuchild.sxln.activity.RecommendDetailActivity;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class RecommendDetailClickListener2 implements View.OnClickListener {
        final StoreRecommendAdapter adapter;
        private final Goods goods;

        RecommendDetailClickListener2(StoreRecommendAdapter adapter, Goods goods) {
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
