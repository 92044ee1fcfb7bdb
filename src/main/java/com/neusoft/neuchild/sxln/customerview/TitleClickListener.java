/*
 * Makes a tap on a row's title act as a tap on the same row's more button.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

class TitleClickListener implements View.OnClickListener {
    final GoodsAdapter outer;
    private final GoodsAdapter.GoodsRowHolder holder;

    TitleClickListener(GoodsAdapter outer, GoodsAdapter.GoodsRowHolder holder) {
        this.outer = outer;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.moreButton.performClick();
    }
}
