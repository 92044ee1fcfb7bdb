/*
 * Fetches the next page of goods for the shown list and hands it to the UI thread. The request
 * starts at the current list size, so each run continues after what is already shown, e.g. 24
 * items on a phone request 24 more from offset 24. Tablets use 40 items a page. fetchGoodsModel
 * fills the local loaded list, which is then appended on the UI thread, and after that the page
 * message and MSG_LOAD_REFRESH are sent.
 */
package com.neusoft.neuchild.sxln.fragment.search;

import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LoadPageTask implements Runnable {
	SearchBaseFragment fragment;
	private final List items;
	private final boolean append;
	private final String sort;
	private final String keyword;
	private final int page;

	public LoadPageTask(SearchBaseFragment fragment, List items, boolean append, String sort, String keyword, int page) {
		this.fragment = fragment;
		this.items = items;
		this.append = append;
		this.sort = sort;
		this.keyword = keyword;
		this.page = page;
	}

	@Override
	public void run() {
		int pageSize = AppUtils.isTablet(fragment.context) ? 40 : 24;
		Map<String, String> myParamsMap = new HashMap();
		myParamsMap.put("key_param_time_zone", AppUtils.getTimeZone());
		myParamsMap.put("key_param_osl", AppUtils.getOsLanguage(fragment.context));
		final List loaded = new ArrayList();
		fragment.responseModel = fragment.updateManager.fetchGoodsModel(myParamsMap, fragment.allLabel, fragment.isLogin, fragment.sortType, "-1", fragment.filterKey, items.size(), pageSize, fragment.userId, 0, append, sort, loaded, keyword);
		// The page joins the shown items on the UI thread, ahead of the messages that redraw them.
		fragment.uiHandler.post(new Runnable() {
			public void run() {
				items.addAll(loaded);
			}
		});
		fragment.sendDelayedMessage(page);
		fragment.uiHandler.sendEmptyMessage(SearchBaseFragment.MSG_LOAD_REFRESH);
	}

}
