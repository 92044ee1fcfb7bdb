/*
 * Handles callbacks from the fragment's popup windows by opening detail screens or updating the
 * fragment's views. Book and series selections start activities with request codes 102 and 101,
 * the same codes ItemClickListener uses. Launch callbacks first dismiss the share popup and then
 * branch on the intent's popup_type extra.
 */
package com.neusoft.neuchild.sxln.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.BookDetailPopup;
import com.neusoft.neuchild.sxln.activity.SeriesDetailPopup;
import com.neusoft.neuchild.sxln.customerview.BasePopupWindow;
import com.neusoft.neuchild.sxln.data.SeriesInfo;

class PopupResultHandler implements BasePopupWindow.PopupListener {
	SearchBaseFragment fragment;

	public PopupResultHandler(SearchBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSelectIndex(int index) {
		Intent intent = new Intent();
		Bundle bundle2 = new Bundle();
		bundle2.putInt("book_id", index);
		intent.putExtras(bundle2);
		intent.setClass(fragment.context, BookDetailPopup.class);
		fragment.startActivityForResult(intent, 102);
	}

	@Override
	public void onLaunchIntent(Intent intent) {
		fragment.dismissPopup(fragment.sharePopup);
		// A null intent or a missing extra yields -1, which matches neither branch.
		int type = intent != null ? intent.getIntExtra("popup_type", -1) : -1;
		if (type == 4) {
			// Type 4 reports a failed load and redraws the grid, except in search mode 9; both the
			// grid and its adapter may be null.
			if (fragment.searchMode != 9) {
				fragment.onLoadFailed();
				if (fragment.goodsGrid != null) {
					BaseAdapter theAdapter = (BaseAdapter) fragment.goodsGrid.getAdapter();
					if (theAdapter != null) {
						theAdapter.notifyDataSetChanged();
					}
				}
			}
		} else if (type == 3) {
			// Type 3 clears the selected state of the age and screening views in the host
			// activity.
			fragment.activity.findViewById(R.id.img_age).setSelected(false);
			fragment.activity.findViewById(R.id.img_screening).setSelected(false);
		}
	}

	@Override
	public void onSeriesSelected(SeriesInfo info) {
		com.stats.analytics.Analytics.onEvent(fragment.context, "StoreAllViewCellCover", info.getName());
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
		fragment.startActivityForResult(intent, 101);
	}

}
