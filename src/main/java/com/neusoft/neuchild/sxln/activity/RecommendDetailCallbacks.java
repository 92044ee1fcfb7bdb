/*
 * Popup callbacks for RecommendDetailActivity that turn popup results and grid selections into new
 * screens. A launched intent restores downloads and, for popup type 4, redraws the grid. A
 * selected index opens BookDetailPopup, and a selected series opens SeriesDetailPopup with the
 * series fields copied into the extras.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.neusoft.neuchild.sxln.customerview.BasePopupWindow;
import com.neusoft.neuchild.sxln.data.SeriesInfo;

class RecommendDetailCallbacks implements BasePopupWindow.PopupListener {

    final RecommendDetailActivity activity;

    RecommendDetailCallbacks(RecommendDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLaunchIntent(Intent intent) {
        activity.restoreDownloads();
        // A missing popup_type extra reads as -1, which is not 4, so the redraw is skipped.
        int popupType = intent.getIntExtra(
                "popup_type", -1);
        if (popupType == 4) {
            BaseAdapter adapter = (BaseAdapter) activity.gridView
                    .getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSelectIndex(int selectIndex) {
        Intent intent = new Intent();
        Bundle bd = new Bundle();
        // The value passed in is a goods id taken from the tapped item, not a grid position, and
        // it travels as book_id.
        bd.putInt("book_id", selectIndex);
        intent.putExtras(bd);
        intent.setClass(activity.context, BookDetailPopup.class);
        activity.startActivity(intent);
    }

    @Override
    public void onSeriesSelected(SeriesInfo series) {
        Intent intent = new Intent();
        Bundle bd = new Bundle();
        bd.putInt("seriesid", series.getId());
        bd.putString("series_logo_url", series.getLogo_path());
        bd.putInt("bundle_id", series.getBundle());
        bd.putString("seriesname", series.getName());
        bd.putString("content", series.getDesc());
        bd.putString("publisher_name", series.getPublisher_name());
        bd.putString("ages_text", series.getAges_text());
        intent.putExtras(bd);
        intent.setClass(activity.context, SeriesDetailPopup.class);
        activity.startActivity(intent);
    }
}
