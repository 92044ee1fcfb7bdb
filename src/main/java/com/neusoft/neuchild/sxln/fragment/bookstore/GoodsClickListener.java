/*
 * Opens the detail screen that matches a tapped goods item's type: a book popup for "goods" or a
 * null type, a package activity for "bundle", and a series popup for "series"; any other type
 * opens nothing. Taps are dropped while the fragment's loading flag is set, and
 * ResetClickFlagRunnable clears that flag one second after it was raised.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.content.Intent;
import android.os.Bundle;

import com.neusoft.neuchild.sxln.activity.BookDetailPopup;
import com.neusoft.neuchild.sxln.activity.PackageDetailActivity;
import com.neusoft.neuchild.sxln.activity.SeriesDetailPopup;
import com.neusoft.neuchild.sxln.customerview.StoreRecommendAdapter;
import com.neusoft.neuchild.sxln.data.Goods;

class GoodsClickListener implements StoreRecommendAdapter.OnGoodsClickListener {
	final BookStore_Recommend_Fragment fragment;

	GoodsClickListener(BookStore_Recommend_Fragment fragment){
		this.fragment = fragment;
	}


	@Override
	public void onGoodsSelected(Goods goods) {
		// The loading flag blocks repeat taps: a second tap 500 ms after the first finds it still
		// true and is dropped, because the reset runs 1000 ms later on mainHandler.
		if (!fragment.loading) {
			fragment.loading = true;
			fragment.mainHandler.postDelayed(new ResetClickFlagRunnable(this), 1000);
			int goodsid = goods.getId();
			String type = goods.getType();
			// The null check comes before equals, so a missing type opens the book detail.
			if (type == null || type.equals("goods")) {
				final Intent intent = new Intent();
				final Bundle bundle = new Bundle();
				bundle.putInt("book_id", goods.getId());
				intent.putExtras(bundle);
				intent.setClass(fragment.context, BookDetailPopup.class);
				fragment.startActivity(intent);
			} else if (type.equals("bundle")) {
				Intent intent = new Intent(fragment.context, PackageDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("bundle_id", goodsid);
				// The same id is passed as both bundle_id and goods_id.
				bundle.putInt("goods_id", goodsid);
				intent.putExtras(bundle);
				fragment.startActivity(intent);
			} else if (type.equals("series")) {
				final Intent intent = new Intent();
				final Bundle bundle = new Bundle();
				bundle.putInt("seriesid", goods.getId());
				bundle.putString("series_logo_url", goods.getImage_url());
				// bundle_id comes from the goods' own bundle id, not from its id, and the other
				// extras carry the series screen's display data.
				bundle.putInt("bundle_id", goods.getBundle_id());
				bundle.putString("seriesname", goods.getName());
				bundle.putString("content", goods.getDescription());
				bundle.putString("publisher_name" , goods.getPublisherName());
				bundle.putString("ages_text", goods.getAge_text());
				intent.putExtras(bundle);
				intent.setClass(fragment.context, SeriesDetailPopup.class);
				fragment.startActivity(intent);
			}
		}
	}
}
