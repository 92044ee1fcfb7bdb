/*
 * Loads the first page of search results on whatever thread runs it and replaces the fragment's
 * results with it on the UI thread. The page always starts at offset 0, with 40 items on tablets
 * and 24 otherwise. After the fetch it clears hasMoreData, sends the page message and
 * MSG_LOAD_REFRESH, then syncs bought goods for the user.
 */
package com.neusoft.neuchild.sxln.fragment.search;

import android.text.TextUtils;

import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SearchLoadTask implements Runnable {
	private final boolean reload;
	private final String query;
	private final String sortOrder;
	private final List results;
	private final int page;
	SearchBaseFragment fragment;

	public SearchLoadTask(SearchBaseFragment fragment, boolean reload, String query, String sortOrder, List results, int page) {
		this.fragment = fragment;
		this.reload = reload;
		this.query = query;
		this.sortOrder = sortOrder;
		this.results = results;
		this.page = page;
	}

	@Override
	public void run() {
		final List<Goods> goods = new ArrayList<>();
		int pageSize = AppUtils.isTablet(fragment.context) ? 40 : 24;
		try {
			Map<String, String> myParamsMap = new HashMap();
			myParamsMap.put("key_param_time_zone", AppUtils.getTimeZone());
			myParamsMap.put("key_param_osl", AppUtils.getOsLanguage(fragment.context));
			fragment.responseModel = fragment.updateManager.fetchGoodsModel(myParamsMap, fragment.allLabel, fragment.isLogin, fragment.sortType, "-1", fragment.filterKey, 0, pageSize, fragment.userId, 1, reload, query, goods, sortOrder);
		} catch (Exception e) {
			// A failed fetch marks the current responseModel with 9999, so the success branch is
			// skipped but the messages still go out.
			fragment.responseModel.setStatuscode("9999");
		}
		fragment.hasMoreData = false;
		if (fragment.responseModel.getStatuscode().equals("0")) {
			// The shown results change on the UI thread, ahead of the messages that redraw them.
			fragment.uiHandler.post(new Runnable() {
				public void run() {
					// Old results are cleared only when the fetch returned items, e.g. 24 shown
					// and 0 fetched leaves all 24.
					if (!results.isEmpty() && !goods.isEmpty()) {
						results.clear();
					}
					results.addAll(goods);
					// A non-empty query that still has no results shows the no-result toast.
					if (!TextUtils.isEmpty(query) && results.isEmpty())
						DialogUtils.handler.post(new ShowNoResultTask(SearchLoadTask.this));
				}
			});
		}
		fragment.sendDelayedMessage(page);
		fragment.uiHandler.sendEmptyMessage(SearchBaseFragment.MSG_LOAD_REFRESH);
		fragment.updateManager.syncBoughtGoods(null, fragment.userId);
	}

}
