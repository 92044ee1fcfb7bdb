/*
 * Opens the detail screen for a tapped goods cell. A click is accepted only when the grid uses a
 * StoreGridAdapter and no earlier click is still locked, and the lock lasts one second. Before
 * opening, the previously selected cell is switched back from its download label to its price. An
 * analytics event is logged for search modes 2 and 8, and the goods type picks the activity and
 * the request code.
 */
package com.neusoft.neuchild.sxln.fragment.search;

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

/**
 * 商品点击监听
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

	SearchBaseFragment fragment;

	public ItemClickListener(SearchBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int viewPosition, long id) {
		if (!(fragment.goodsGrid.getGridAdapter() instanceof StoreGridAdapter)) {
			return;
		}
		StoreGridAdapter mAdapter = (StoreGridAdapter) fragment.goodsGrid.getGridAdapter();
		// Positions at or past the goods count are ignored, e.g. 24 goods make position 24 a
		// no-op.
		if (fragment.isLoading || viewPosition >= mAdapter.getGoods().size()) {
			return;
		}
		fragment.isLoading = true;
		// isLoading is set before ClickLockReset is posted, so taps within the next second return
		// early.
		fragment.uiHandler.postDelayed(new ClickLockReset(this), 1000);
		int index = mAdapter.getSelectedPosition();
		if (index != -1) {
			// Converts the adapter position to a child index among visible rows, e.g. selected 30
			// with first visible 24 gives child 6; rows that are off screen give null.
			View itemView = parent.getChildAt(index - parent.getFirstVisiblePosition());
			if (itemView != null) {
				itemView.findViewById(R.id.tv_download).setVisibility(View.GONE);
				if (itemView.findViewById(R.id.tv_price) != null)
					itemView.findViewById(R.id.tv_price).setVisibility(View.VISIBLE);
			}
		}
		Goods good = mAdapter.getGoods().get(viewPosition);
		if (fragment.searchMode == 2) {
			com.stats.analytics.Analytics.onEvent(fragment.context, "YunBookViewMenuSeries", good.getName());
		} else if (fragment.searchMode == 8) {
			com.stats.analytics.Analytics.onEvent(fragment.context, "FreeViewCellCover", good.getName());
		}
		String type = good.getType();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Empty or "goods" types open the book popup with request 102; "bundle" or is_bundle 1
		// opens the package screen with request 3; "series" opens the series popup with request
		// 101; any other type opens nothing.
		if (!TextUtils.isEmpty(type) && !type.equals("goods")) {
			if (type.equals("bundle") || good.getIs_bundle() == 1) {
				bundle.putInt("bundle_id", good.getId());
				bundle.putInt("goods_id", good.getId());
				intent.setClass(fragment.context, PackageDetailActivity.class);
				intent.putExtras(bundle);
				fragment.startActivityForResult(intent, 3);
			} else if (type.equals("series")) {
				bundle.putInt("seriesid", good.getId());
				bundle.putString("series_logo_url", good.getImage_url());
				bundle.putInt("bundle_id", good.getBundle_id());
				bundle.putString("seriesname", good.getName());
				bundle.putString("content", good.getDescription());
				intent.putExtras(bundle);
				intent.setClass(fragment.context, SeriesDetailPopup.class);
				fragment.startActivityForResult(intent, 101);
			}
		} else {
			bundle.putInt("book_id", good.getId());
			intent.putExtras(bundle);
			intent.setClass(fragment.context, BookDetailPopup.class);
			fragment.startActivityForResult(intent, 102);
		}
	}

}
