/*
 * Receives choices from the fragment's popup window and acts on them. A selected book id opens the
 * book detail popup. A selected series logs an analytics event and opens the series detail popup
 * with its fields. A launch intent closes the popup, refreshes the adapter, then updates the grid
 * or resets filter icons according to its popup_type extra.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.BookDetailPopup;
import com.neusoft.neuchild.sxln.activity.SeriesDetailPopup;
import com.neusoft.neuchild.sxln.customerview.BasePopupWindow;
import com.neusoft.neuchild.sxln.data.SeriesInfo;

class BookStorePopupCallback implements BasePopupWindow.PopupListener {
	final BookStoreBaseFragment fragment;

	BookStorePopupCallback(BookStoreBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSelectIndex(int id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Only the book id travels to the detail popup.
		bundle.putInt("book_id", id);
		intent.putExtras(bundle);

		// 启动Activity
		intent.setClass(fragment.context, BookDetailPopup.class);
		fragment.startActivity(intent);
	}

	@Override
	public void onLaunchIntent(Intent intent) {
		// The popup is dismissed and the adapter refreshed before the extras are read. A null intent
		// gets only these two steps.
		fragment.onPopupDismiss(fragment.popupWindow);
		fragment.refreshAdapter();

		if (intent != null) {
			// A missing popup_type gives -1, which matches neither branch.
			int type = intent.getIntExtra("popup_type", -1);
			if (type == 4) {
				// Type 4 calls onLoadDone and redraws the grid adapter, except in mode 9 where
				// nothing more happens.
				if (fragment.mode != 9) {
					fragment.onLoadDone();
					if (fragment.gridView != null) {
						BaseAdapter adapter = (BaseAdapter) fragment.gridView.getAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
			} else if (type == 3) {
				// Type 3 clears the selected state of the age and screening icons in the activity.
				fragment.activity.findViewById(R.id.img_age).setSelected(false);
				fragment.activity.findViewById(R.id.img_screening).setSelected(
						false);
			}
		}

	}

	@Override
	public void onSeriesSelected(SeriesInfo series) {
		com.stats.analytics.Analytics.onEvent(fragment.context, "StoreAllViewCellCover",
				series.getName());
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("seriesid", series.getId());
		bundle.putString("series_logo_url", series.getLogo_path());
		bundle.putInt("bundle_id", series.getBundle());
		bundle.putString("seriesname", series.getName());
		bundle.putString("content", series.getDesc());
		bundle.putString("publisher_name", series.getPublisher_name());
		bundle.putString("ages_text", series.getAges_text());
		intent.putExtras(bundle);

		// 启动Activity
		intent.setClass(fragment.context, SeriesDetailPopup.class);
		fragment.startActivity(intent);
	}
}
