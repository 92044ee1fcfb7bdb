/*
 * Handles the adapter's more action on a recommendation row: it opens RecommendDetailActivity with
 * the row's id and name, and logs a store_more analytics event.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.content.Intent;

import com.neusoft.neuchild.sxln.activity.RecommendDetailActivity;
import com.neusoft.neuchild.sxln.customerview.StoreRecommendAdapter;
import com.umeng.analytics.MobclickAgent;

class MoreClickListener implements StoreRecommendAdapter.OnDownloadClickListener {
	final BookStore_Recommend_Fragment fragment;

	MoreClickListener(BookStore_Recommend_Fragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public void onDownloadAction(int goods_id, String recommed, int position) {
		final Intent i = new Intent(fragment.context, RecommendDetailActivity.class);
		i.putExtra("recommend", goods_id);
		i.putExtra("recommendName", recommed);
		// The event label is the id turned into a string.
		MobclickAgent.onEvent(fragment.context, "store_more", goods_id + "");
		fragment.startActivity(i);
	}

}
