/*
 * Responds to selections in the book search popup on behalf of BookSearchActivity. A chosen book
 * id opens BookDetailPopup with that id under book_id. A chosen series logs an analytics event and
 * opens SeriesDetailPopup, passing the series' fields in a bundle. A launched intent whose
 * popup_type is 4 makes the store grid's adapter redraw its items. Both opening paths use the
 * activity's context as the intent's source class context.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.neusoft.neuchild.sxln.customerview.BasePopupWindow;
import com.neusoft.neuchild.sxln.data.SeriesInfo;

class BookSearchItemListener implements BasePopupWindow.PopupListener {
    BookSearchItemListener(BookSearchActivity bookSearchActivity) {
        activity = bookSearchActivity;
    }

    final BookSearchActivity activity;

    @Override
    public void onSelectIndex(int bookId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("book_id", bookId);
        intent.putExtras(bundle);
        intent.setClass(activity.context, BookDetailPopup.class);
        activity.startActivity(intent);
    }


    @Override
    public void onLaunchIntent(Intent data) {
        // A missing popup_type reads as -1. Like any value other than 4, it matches no case and
        // does nothing.
        int type = data.getIntExtra("popup_type", -1);
        switch (type) {
            case 4:
                BaseAdapter adapter = (BaseAdapter) activity.storeGrid.getAdapter();
                // The null check covers a grid that has no adapter set.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;

        }
    }

    @Override
    public void onSeriesSelected(SeriesInfo sinfo) {
        // The event carries the series name along with the event key.
        com.stats.analytics.Analytics.onEvent(activity,
                "StoreAllViewCellCover", sinfo.getName());
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("seriesid", sinfo.getId());
        bundle.putString("series_logo_url", sinfo.getLogo_path());
        bundle.putInt("bundle_id", sinfo.getBundle());
        bundle.putString("seriesname", sinfo.getName());
        bundle.putString("content", sinfo.getDesc());
        bundle.putString("publisher_name", sinfo.getPublisher_name());
        bundle.putString("ages_text", sinfo.getAges_text());
        i.putExtras(bundle);
        i.setClass(activity.context, SeriesDetailPopup.class);
        activity.startActivity(i);
    }

}
