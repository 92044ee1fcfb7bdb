/*
 * Searches for a tapped tag. The clicked TextView's text is copied into the search input, the
 * button event is logged, the keyboard is hidden, and performSearch runs on that text.
 */
package com.neusoft.neuchild.sxln.fragment.search;

import android.view.View;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class TagClickListener implements View.OnClickListener {
	TagViewFactory factory;

	public TagClickListener(TagViewFactory tagViewFactory) {
		this.factory = tagViewFactory;
	}

	@Override
	public void onClick(View v) {
		AppUtils.hideSoftKeyboard(factory.fragment.context);
		factory.fragment.searchInput.setText(((TextView) v).getText().toString());
		com.stats.analytics.Analytics.onEvent(factory.fragment.activity, "StoreSearchViewSearchButton");
		AppUtils.hideSoftKeyboard(factory.fragment.context);
		factory.fragment.performSearch();
	}

}
