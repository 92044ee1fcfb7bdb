/*
 * Handles popup callbacks for the search screen by opening book or series details with
 * startActivity. Unlike PopupResultHandler, no result comes back to the fragment.
 */
package com.neusoft.neuchild.sxln.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.neusoft.neuchild.sxln.activity.BookDetailPopup;
import com.neusoft.neuchild.sxln.activity.SeriesDetailPopup;
import com.neusoft.neuchild.sxln.customerview.BasePopupWindow;
import com.neusoft.neuchild.sxln.data.SeriesInfo;

class SearchPopupListener implements BasePopupWindow.PopupListener {
	Search_Fragment fragment;

	public SearchPopupListener(Search_Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSelectIndex(int index) {
		Intent intent = new Intent();
		Bundle bundle2 = new Bundle();
		bundle2.putInt("book_id", index);
		intent.putExtras(bundle2);
		intent.setClass(fragment.context, BookDetailPopup.class);
		// The selected index itself is sent as the book_id.
		fragment.startActivity(intent);
	}

	@Override
	public void onLaunchIntent(Intent intent) {
		// Only popup_type 4 acts, redrawing the grid if it has an adapter; no popup is dismissed
		// and no load failure is reported.
		if (intent.getIntExtra("popup_type", -1) == 4) {
			BaseAdapter theAdapter = (BaseAdapter) fragment.goodsGridView.getAdapter();
			if (theAdapter != null) {
				theAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onSeriesSelected(SeriesInfo info) {
		// The series popup receives id, logo path, bundle, name, description, publisher and age
		// text as extras.
		com.stats.analytics.Analytics.onEvent(fragment.activity, "StoreAllViewCellCover", info.getName());
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("seriesid", info.getId());
		bundle.putString("series_logo_url", info.getLogo_path());
		bundle.putInt("bundle_id", info.getBundle());
		bundle.putString("seriesname", info.getName());
		bundle.putString("content", info.getDesc());
		bundle.putString("publisher_name", info.getPublisher_name());
		bundle.putString("ages_text", info.getAges_text());
		intent.putExtras(bundle);
		intent.setClass(fragment.context, SeriesDetailPopup.class);
		fragment.startActivity(intent);
	}

}
