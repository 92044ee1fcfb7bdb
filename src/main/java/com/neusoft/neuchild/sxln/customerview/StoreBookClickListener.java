/*
 * Handles a tap on a book in the store recommendation list. It recycles the adapter's current
 * cell, then, if a goods listener is set, plays the click sound, selects the goods and records
 * where the cell sits through analytics and the log.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.LogUtils;

class StoreBookClickListener implements View.OnClickListener {
        final StoreRecommendAdapter adapter;

        private final Goods goods;
        private final BookItem item;

        StoreBookClickListener(StoreRecommendAdapter adapter, Goods goods, BookItem item) {
            this.adapter = adapter;
            this.goods = goods;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            adapter.recycleBookItem();
            if (adapter.goodsClickListener != null) {
                AppUtils.playClickSound(adapter.context);
                adapter.goodsClickListener.onGoodsSelected(goods);
                // Each position number is made one-based: mark 0, order 2 and group 1 put the
                // numbers 1, 3 and 2 into the event label, in that order.
                com.stats.analytics.Analytics.onEvent(adapter.context, "StoreBookClick", "推荐页" + (item.getMark() + 1)
                        + "组" + (item.getOrder() + 1) + "行" + (item.getGroup() + 1) + "列");

                LogUtils.error("group", (item.getMark() + 1) + "");
                LogUtils.error("row", (item.getOrder() + 1) + "");
                LogUtils.error("index", (item.getGroup() + 1) + "");
            }
        }
    }
