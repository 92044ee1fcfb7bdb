/*
 * Handles a tap on a RecommendDetailActivity grid cell. It first restores the price label on the
 * previously selected cell, then forwards the tapped item through the activity's scroll listener.
 * Goods open by id, series are repacked into a SeriesInfo for the series screen, and items with no
 * type open by id unless they are marked as a bundle.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;
import android.widget.AdapterView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.data.SeriesInfo;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class RecommendDetailItemClickListener implements AdapterView.OnItemClickListener {

    final RecommendDetailActivity activity;

    RecommendDetailItemClickListener(RecommendDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Taps past the end of goodsList, such as on a footer cell, are ignored.
        if (position < activity.goodsList.size()) {
            AppUtils.playClickSound(activity.context);
            Goods gd = activity.goodsList.get(position);
            String type = gd.getType();

            if (activity.adapter != null) {
                int selectedIndex = activity.adapter.getSelectedPosition();
                if (selectedIndex != -1) {
                    // getChildAt takes an index among visible children, so the adapter position is
                    // shifted by the first visible position: selected 12 with first visible 8
                    // gives child 4. A cell scrolled off screen yields null and is skipped.
                    View itemView = activity.gridView
                            .getChildAt(selectedIndex - activity.gridView
                                    .getFirstVisiblePosition());
                    if (itemView != null) {
                        if (itemView
                                .findViewById(R.id.tv_download) != null) {
                            itemView.findViewById(R.id.tv_download)
                                    .setVisibility(View.GONE);
                        }
                        if (itemView.findViewById(R.id.tv_price) != null) {
                            itemView.findViewById(R.id.tv_price)
                                    .setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            if (type != null) {
                // An empty type is treated the same as goods and opens the item by id.
                if (type.equals("goods") || type.equals("")) {
                    if (activity.scrollListener != null) {
                        activity.scrollListener.onSelectIndex(gd
                                .getId());
                    }
                } else if (type.equals("series")) {
                    if (activity.scrollListener != null) {
                        SeriesInfo series = new SeriesInfo();
                        series.setId(gd.getSeriesId());
                        series.setLogo_path(gd.getImage_url());
                        series.setName(gd.getName());
                        series.setDesc(gd.getDescription());
                        series.setPublisher_name(gd
                                .getPublisherName());
                        series.setAges_text(gd.getAge_text());
                        activity.scrollListener
                                .onSeriesSelected(series);
                    }
                }
            } else {
                // With no type, items whose is_bundle is 1 are ignored and anything else opens by
                // id.
                if (gd.getIs_bundle() != 1) {
                    if (activity.scrollListener != null) {
                        activity.scrollListener.onSelectIndex(gd
                                .getId());
                    }
                }
            }
        }
    }
}
