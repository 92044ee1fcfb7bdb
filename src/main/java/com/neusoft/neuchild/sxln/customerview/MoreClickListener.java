/*
 * Opens MoreFreeActivity for a goods row, telling it from the row's title text which list to show.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Intent;
import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.MoreFreeActivity;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class MoreClickListener implements View.OnClickListener {
    final GoodsAdapter outer;
    private final GoodsAdapter.GoodsRowHolder holder;

    MoreClickListener(GoodsAdapter outer, GoodsAdapter.GoodsRowHolder holder) {
        this.outer = outer;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        AppUtils.playClickSound(outer.context);
        Intent intent = new Intent(outer.context, MoreFreeActivity.class);
        // Passes 2 when the title equals the limit_book string set by bindGoodsRow and 3
        // otherwise, so the title text must be set before this tap.
        intent
                .putExtra(
                        "queyFlg",
                        (holder.title.getText().toString()
                                .equals(outer.context.getString(R.string.limit_book))) ? 2
                                : 3);
        intent.putExtra("title", holder.title.getText().toString());
        outer.context.startActivity(intent);
    }
}
