/*
 * Handles the keyboard's search action on the search input; other actions return false and keep
 * their default handling.
 */
package com.neusoft.neuchild.sxln.fragment.search;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SearchEditorListener implements TextView.OnEditorActionListener {
	Search_Fragment fragment;

	public SearchEditorListener(Search_Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			com.stats.analytics.Analytics.onEvent(fragment.activity, "StoreSearchViewSearchButton");
			// The event is logged before this check, so empty submits count too. Empty input only
			// hides the keyboard and non-empty input searches; both return true, so the action
			// counts as handled.
			if (fragment.searchInput.getText().toString().equals("")) {
				InputMethodManager imm = (InputMethodManager) fragment.activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(fragment.searchInput.getWindowToken(), 0);
				return true;
			} else {
				fragment.performSearch();
				return true;
			}
		}
		return false;
	}

}
