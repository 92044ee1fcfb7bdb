/*
 * Handles a tap on a search result: it logs the tap, restores the price label on the previously
 * selected cell, and reports the goods id to the activity's selection listener when the goods type
 * allows it.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;
import android.widget.AdapterView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.Goods;

class BookSearchItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final BookSearchActivity activity;

    BookSearchItemClickListener(BookSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions at or beyond the list size, such as a footer row added to the grid, have no
        // goods and are ignored.
        if (position >= activity.goodsList.size())
        {
            return;
        }

        Goods goods = activity.goodsList.get(position);
        com.stats.analytics.Analytics.onEvent(activity, "SearchViewSearchCellCover", goods.getName());
        String goodsType = goods.getType();

        /****将上次选中的View下载按钮隐藏，将显示价格的View显示****/
        if (activity.storeAdapter != null) {
            int selectedPosition = activity.storeAdapter.getSelectedPosition();
            if (selectedPosition != -1) {// 在没有下载按钮时还原价格的View
                // Grid children exist only for visible rows, so the adapter position is shifted by
                // the first visible position. For example, selected 15 with first visible 12 gives
                // child 3, and an off-screen row gives null.
                View viewDown = activity.storeGrid.getChildAt(selectedPosition - activity.storeGrid.getFirstVisiblePosition());
                if (viewDown != null) {
                    viewDown.findViewById(R.id.tv_download).setVisibility(View.GONE);
                    viewDown.findViewById(R.id.tv_price).setVisibility(View.VISIBLE);
                }
            }
        }
        // Type "goods" or empty selects; any other non-null type is ignored; a null type selects
        // unless is_bundle is 1.
        if (goodsType != null) {
            if (goodsType.equals("goods") || goodsType.equals("")) {
                if (activity.goodsSelectedListener != null) {
                    activity.goodsSelectedListener.onSelectIndex(goods.getId());
                }
            }
        }
        else {
            if (goods.getIs_bundle() != 1) {
                if (activity.goodsSelectedListener != null) {
                    activity.goodsSelectedListener.onSelectIndex(goods.getId());
                }
            }
        }

        return;
    }

}
