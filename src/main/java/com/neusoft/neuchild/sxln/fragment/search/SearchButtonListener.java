/*
 * Runs a search from the button: hides the soft keyboard, logs the button event, then calls
 * performSearch on the fragment reached through the text watcher.
 */
package com.neusoft.neuchild.sxln.fragment.search;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

/**
 * 搜索按钮点击监听
 */
class SearchButtonListener implements View.OnClickListener {

	SearchTextWatcher setup;

	public SearchButtonListener(SearchTextWatcher setup) {
		this.setup = setup;
	}

	@Override
	public void onClick(View v) {
		AppUtils.hideSoftKeyboard(setup.fragment.context);
		com.stats.analytics.Analytics.onEvent(setup.fragment.activity, "StoreSearchViewSearchButton");
		setup.fragment.performSearch();
	}

}
