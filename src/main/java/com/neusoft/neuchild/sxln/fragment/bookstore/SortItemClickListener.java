/*
 * Opens the sort detail screen for a tapped category item. Without a network it only shows an
 * error toast. Otherwise it passes the current category as age plus the item's name, cat and
 * sub-sort list, starts the activity, then logs the item name and sends it as a StoreCategoryClick
 * event.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.SortDetailActivity;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

class SortItemClickListener implements AdapterView.OnItemClickListener {
	final BookStore_Sort_Fragment fragment;

	SortItemClickListener(BookStore_Sort_Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		AppUtils.playClickSound(fragment.context);
		if (!AppUtils.isNetworkAvailable(fragment.activity)) {
			DialogUtils.showToast(fragment.activity, fragment
					.getString(R.string.net_error));

		} else {
			Intent intent = new Intent(fragment.context,
					SortDetailActivity.class);
			intent.putExtra("age", fragment.currentCategory);
			// Each extra rereads sortCache, so it must hold a list for currentCategory that covers
			// this position.
			intent.putExtra("title", fragment.sortCache
					.get(fragment.currentCategory).get(position).getName());
			intent.putExtra("cat", fragment.sortCache
					.get(fragment.currentCategory).get(position).getCat());
			intent.putExtra("sublist", fragment.sortCache
					.get(fragment.currentCategory).get(position)
					.getSubSortList());
			fragment.startActivity(intent);
			Map<String, String> map = new HashMap<String, String>();
			map.put("图书分类", fragment.sortCache.get(fragment.currentCategory).get(position).getName());
			Log.d("BookStore_Sort_Fragment", map.get("图书分类"));
			com.stats.analytics.Analytics.onEvent(fragment.context, "StoreCategoryClick", "BookStore_Sort_Fragment",
					map);
		}
	}
}
