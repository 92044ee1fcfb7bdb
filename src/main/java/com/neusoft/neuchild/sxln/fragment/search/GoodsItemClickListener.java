/*
 * Handles taps on a search result cell. It plays the click sound and logs an analytics event with
 * the goods name. It then restores the download and price labels on the cell the adapter marks as
 * selected. Finally it passes the goods id to the fragment's popup listener, but only for plain
 * goods and non-bundle items.
 */
package com.neusoft.neuchild.sxln.fragment.search;

import android.view.View;
import android.widget.AdapterView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.utils.AppUtils;

/**
 * 商品Item点击监听器
 */
class GoodsItemClickListener implements AdapterView.OnItemClickListener {
    final Search_Fragment fragment;

    GoodsItemClickListener(Search_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the result count are ignored; the grid also holds the footer view
        // added in initViews.
        if (position < fragment.searchResults.size()) {
            AppUtils.playClickSound(fragment.context);
            Goods goods = fragment.searchResults.get(position);
            com.stats.analytics.Analytics.onEvent(fragment.activity, "SearchViewSearchCellCover", goods.getName());
            String goodsType = goods.getType();
            if (fragment.goodsAdapter != null) {
                int goodsPosition = fragment.goodsAdapter.getSelectedPosition();
                if (goodsPosition != -1) {
                    // getSelectedPosition is an adapter index and getChildAt wants an index among
                    // the visible children. For example, selected 30 with first visible 24 fetches
                    // child 6. A null child means that cell is scrolled off screen, so there is
                    // nothing to reset.
                    View preSelctedView = fragment.goodsGridView.getChildAt(
                            goodsPosition - fragment.goodsGridView.getFirstVisiblePosition());
                    if (preSelctedView != null) {
                        View tvDownload = preSelctedView.findViewById(R.id.tv_download);
                        tvDownload.setVisibility(View.GONE);
                        View tvPrice = preSelctedView.findViewById(R.id.tv_price);
                        tvPrice.setVisibility(View.VISIBLE);
                    }
                }
            }

            // A type of "goods" or an empty type opens the item, and any other non-null type is
            // ignored. With no type, the bundle flag decides, and only items whose is_bundle is
            // not 1 are opened.
            if (goodsType != null) {
                if (goodsType.equals("goods") || goodsType.equals("")) {
                    if (fragment.itemClickListener != null) {
                        fragment.itemClickListener.onSelectIndex(goods.getId());
                    }
                }
            } else {
                if (goods.getIs_bundle() != 1) {
                    if (fragment.itemClickListener != null) {
                        fragment.itemClickListener.onSelectIndex(goods.getId());
                    }
                }


            }
        }

    }
}
