/*
 * Handles a tap on one goods cover: it plays the click sound, hands the goods to the adapter's
 * GoodsSelectListener and logs a StoreBookClick event labelled with the cover's place. Nothing
 * happens when no listener is set.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.data.GoodsLimitFree;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class GoodsClickListener implements View.OnClickListener {
    final GoodsAdapter outer;
    private final int pageIndex;
    private final int rowIndex;
    private final int columnIndex;
    private final GoodsLimitFree goods;

    GoodsClickListener(GoodsAdapter outer, GoodsLimitFree goods, int rowLayoutIndex, int rowIdx, int colIdx) {
        this.outer = outer;
        this.goods = goods;
        // The arguments arrive as adapter row, layout within the row and column, and are stored as
        // pageIndex, rowIndex and columnIndex.
        pageIndex = rowLayoutIndex;
        rowIndex = rowIdx;
        columnIndex = colIdx;
    }

    @Override
    public void onClick(View v) {
        if (outer.listener != null) {
            AppUtils.playClickSound(outer.context);
            outer.listener.onGoodsSelected(goods);

            if (pageIndex == 0) {
                com.stats.analytics.Analytics.onEvent(outer.context,
                        "StoreBookClick", "免费页" + (rowIndex + 1) + "行" + (columnIndex + 1)
                                + "列");
            } else {
                // The offset comes from the adapter's last bound goods count, e.g. 5 goods give 2,
                // so layout 0, column 1 logs row 2, column 3.
                int rowModifier = (outer.goodsCount < 1) ? 0 : ((outer.goodsCount < 4) ? 1
                        : (outer.goodsCount < 7) ? 2 : 3);
                com.stats.analytics.Analytics.onEvent(outer.context,
                        "StoreBookClick", "免费页" + (rowIndex + rowModifier) + "行"
                                + (rowModifier + columnIndex) + "列");
            }
        }
    }
}
