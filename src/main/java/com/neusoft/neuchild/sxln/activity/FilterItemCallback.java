/*
 * Popup listener for FilterResultActivity that turns a selection into an intent for a detail
 * popup. A book selection opens BookDetailPopup and a series selection opens SeriesDetailPopup,
 * and each popup receives its data as Bundle extras.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.os.Bundle;

import com.neusoft.neuchild.sxln.customerview.BasePopupWindow;
import com.neusoft.neuchild.sxln.data.SeriesInfo;

class FilterItemCallback implements BasePopupWindow.PopupListener {

    final FilterResultActivity outer;

    FilterItemCallback(FilterResultActivity activity) {
        outer = activity;
    }

    @Override
    public void onSelectIndex(int position) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The given position is passed unchanged under the key "book_id".
        bundle.putInt("book_id", position);
        intent.putExtras(bundle);
        intent.setClass(outer.context, BookDetailPopup.class);
        outer.startActivity(intent);
    }

    @Override
    public void onLaunchIntent(Intent intent) {

    }

    @Override
    public void onSeriesSelected(SeriesInfo model) {
        // Records an analytics event tagged with the series name before the detail popup opens.
        com.stats.analytics.Analytics.onEvent(outer.context, "StoreAllViewCellCover", model.getName());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Each SeriesInfo field goes under its own extra key, so these keys must match the ones
        // SeriesDetailPopup reads.
        bundle.putInt("seriesid", model.getId());
        bundle.putString("series_logo_url", model.getLogo_path());
        bundle.putInt("bundle_id", model.getBundle());
        bundle.putString("seriesname", model.getName());
        bundle.putString("content", model.getDesc());
        bundle.putString("publisher_name", model.getPublisher_name());
        bundle.putString("ages_text", model.getAges_text());
        intent.putExtras(bundle);
        intent.setClass(outer.context, SeriesDetailPopup.class);
        outer.startActivity(intent);
    }
}
