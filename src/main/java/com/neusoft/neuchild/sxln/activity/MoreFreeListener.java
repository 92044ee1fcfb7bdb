/*
 * Popup callbacks for the free-goods screen. A selected index opens the book detail popup, and a
 * selected series opens the series detail popup. A launched intent with popup_type 4 redraws the
 * goods grid.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.neusoft.neuchild.sxln.customerview.BasePopupWindow.PopupListener;
import com.neusoft.neuchild.sxln.data.SeriesInfo;

class MoreFreeListener implements PopupListener {
	final MoreFreeActivity activity;
	MoreFreeListener(MoreFreeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSelectIndex(int index) {
	Intent intent = new Intent();
	    Bundle bundle = new Bundle(); 
	    // The selected index goes in as book_id unchanged; no list lookup happens here.
	    bundle.putInt("book_id", index);
	    intent.putExtras(bundle);
	    intent.setClass(activity.context, BookDetailPopup.class);
	    activity.startActivity(intent);
	}

	@Override
	public void onLaunchIntent(Intent intent) {
    	int type = intent.getIntExtra("popup_type", -1);
    	// Only popup_type 4 triggers a redraw; a missing extra reads as -1 and is ignored.
    	if(type == 4) {
    		BaseAdapter adapter = (BaseAdapter) activity.goodsGridView.getAdapter();
    		// If the grid has no adapter yet, nothing is redrawn.
    		if (adapter != null) {
    			adapter.notifyDataSetChanged();
    		}
    	}
    }
	
	@Override
	public void onSeriesSelected(SeriesInfo series) {
		Intent intent = new Intent();
        Bundle bundle = new Bundle(); 
        // These are the same seven series extras as the other series-popup launches, read straight
        // from the SeriesInfo.
        bundle.putInt("seriesid", series.getId());
        bundle.putString("series_logo_url", series.getLogo_path());
        bundle.putInt("bundle_id", series.getBundle());
        bundle.putString("seriesname", series.getName());
        bundle.putString("content", series.getDesc());
        bundle.putString("publisher_name", series.getPublisher_name());
        bundle.putString("ages_text", series.getAges_text());
        intent.putExtras(bundle);
        intent.setClass(activity.context, SeriesDetailPopup.class);
        activity.startActivity(intent);
	}
}
