/*
 * Loads one page of recommended goods on its own thread and appends it to the fragment's goods
 * list. It shows loading first, then moves pageStart and fetches. pageStart is rolled back when
 * nothing new arrives or the request fails. Last it sends the delayed page message and
 * MSG_LOAD_REFRESH.
 */
package com.neusoft.neuchild.sxln.fragment.search;

import com.neusoft.neuchild.sxln.data.Recommend;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class RecommendLoadThread extends Thread {
	SearchBaseFragment fragment;
	private final boolean reset;
	private final boolean recommended;

	public RecommendLoadThread(SearchBaseFragment fragment, boolean reset, boolean recommended) {
		this.fragment = fragment;
		this.reset = reset;
		this.recommended = recommended;
	}

	@Override
	public void run() {
		int pageSize = 24;
		super.run();
		if (fragment.activity != null && AppUtils.isTablet(fragment.activity.getApplicationContext()))
			pageSize = 40;
		fragment.uiHandler.sendEmptyMessage(SearchBaseFragment.MSG_SHOW_LOADING);
		// reset false restarts at 0; true advances by one page, e.g. 0, 24, 48 on a phone.
		if (!reset) {
			fragment.pageStart = 0;
		} else {
			fragment.pageStart += pageSize;
		}
		Recommend rcmd = new Recommend();
		try {
			rcmd = fragment.updateManager.fetchRecommendationsLegacy(fragment.pageStart, pageSize, fragment.userId, recommended ? 48 : fragment.selectedTagId);
		} catch (Exception e) {
		}
		if (rcmd.statuscode.equals("0")) {
			fragment.isRefreshing = true;
			fragment.responseModel.setStatuscode("0");
			if (rcmd.getGoodsList() == null) {// 检查更新-无新数据
				// The rollback keeps pageStart at or above 0, e.g. 48 becomes 24 and 0 stays 0.
				if (fragment.pageStart > 0)
					fragment.pageStart = fragment.pageStart - pageSize;
			} else {
				if (fragment.goodsList != null)
					fragment.goodsList.addAll(rcmd.getGoodsList());
			}
		} else {
			fragment.responseModel.setStatuscode("-1");
			if (fragment.pageStart > 0)
				fragment.pageStart = fragment.pageStart - pageSize;
		}
		fragment.sendDelayedMessage(recommended ? 8 : 1);
		fragment.uiHandler.sendEmptyMessage(SearchBaseFragment.MSG_LOAD_REFRESH);
	}
}
