/*
 * Handles taps on store grid cells. A tap is dropped while the fragment's loading flag is set, and
 * that flag then serves as a one-second debounce cleared by ItemClickResetTask. An accepted tap
 * resets the previously selected cell to show its price, logs an analytics event by mode, and
 * opens a detail screen chosen by the goods type.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.BookDetailPopup;
import com.neusoft.neuchild.sxln.activity.PackageDetailActivity;
import com.neusoft.neuchild.sxln.activity.SeriesDetailPopup;
import com.neusoft.neuchild.sxln.customerview.StoreGridAdapter;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class BookStoreItemClickListener implements AdapterView.OnItemClickListener {
	final BookStoreBaseFragment fragment;

	BookStoreItemClickListener(BookStoreBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View parent, int position, long id) {
		AppUtils.playClickSound(fragment.context);

		if (fragment.gridView.getGridAdapter() instanceof StoreGridAdapter) {
			StoreGridAdapter adapter2 = (StoreGridAdapter) fragment.gridView.getGridAdapter();
			if (fragment.loading || position >= adapter2.getGoods().size())
				return;
			// Setting loading blocks further taps until the posted reset task clears it one second
			// later.
			fragment.loading = true;
			fragment.handler.postDelayed(
					new ItemClickResetTask(this),
					1000);
			int selectedPosition = adapter2.getSelectedPosition();
			if (selectedPosition != -1) {
				// Only visible rows have child views, so the adapter position is shifted by the
				// first visible position, e.g. selected 30 with first visible 24 gives child 6; an
				// off-screen selection yields null.
				View selectItem = fragment.gridView
						.getChildAt(selectedPosition - fragment.gridView.getFirstVisiblePosition());
				if (selectItem != null) {
					selectItem.findViewById(R.id.tv_download)
							.setVisibility(View.GONE);

					if (selectItem.findViewById(R.id.tv_price) != null) {
						selectItem.findViewById(R.id.tv_price).setVisibility(
								View.VISIBLE);
					}
				}
			}
			Goods goods = adapter2.getGoods().get(position);

			// 针对不同的模式做不同的事件追踪
			if (fragment.mode == 2) {
				com.stats.analytics.Analytics.onEvent(fragment.context,
						"YunBookViewMenuSeries", goods.getName());
				// Row and column assume three cells per row: position 7 logs row 3, column 2.
				com.stats.analytics.Analytics.onEvent(
						fragment.context,
						"StoreBookClick", "新书页" + (position /3 +1)+"行" + (position % 3 + 1) + "列");
			} else if (fragment.mode == 8) {
				com.stats.analytics.Analytics.onEvent(fragment.context,
						"FreeViewCellCover", goods.getName());
			}

			// 启动详情页面
			String type = goods.getType();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// An empty type or "goods" opens the book detail. "bundle" or is_bundle 1 opens the
			// package screen with the id under both keys, "series" opens the series popup, and any
			// other type opens nothing.
			if (!TextUtils.isEmpty(type) && !type.equals("goods")) {
				if (type.equals("bundle") || goods.getIs_bundle() == 1) {
					bundle.putInt("bundle_id", goods.getId());
					bundle.putInt("goods_id", goods.getId());
					intent.setClass(fragment.context,
							PackageDetailActivity.class);
					intent.putExtras(bundle);
					fragment.startActivity(intent);
				} else if (type.equals("series")) {
					bundle.putInt("seriesid", goods.getId());
					bundle.putString("series_logo_url", goods.getImage_url());
					bundle.putInt("bundle_id", goods.getBundle_id());
					bundle.putString("seriesname", goods.getName());
					bundle.putString("content", goods.getDescription());
					intent.putExtras(bundle);
					intent.setClass(fragment.context, SeriesDetailPopup.class);
					fragment.startActivity(intent);
				}
			} else {
				bundle.putInt("book_id", goods.getId());
				intent.putExtras(bundle);
				intent.setClass(fragment.context, BookDetailPopup.class);
				fragment.startActivity(intent);
			}
		}
	}
}
