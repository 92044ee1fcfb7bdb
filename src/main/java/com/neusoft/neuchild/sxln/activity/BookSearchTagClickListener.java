/*
 * Searches for a tapped hot tag: it copies the tag's text into the search field, logs the same
 * event as the search button and calls search().
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class BookSearchTagClickListener implements android.view.View.OnClickListener {

    final BookSearchTagFactory factory;

    BookSearchTagClickListener(BookSearchTagFactory factory) {
        super();
        this.factory = factory;
    }

    @Override
    public void onClick(View v) {

        AppUtils.hideSoftKeyboard(factory.activity.context);
        // The clicked view is cast to TextView, so this listener must only be set on text views
        // such as the tag factory's titles.
        factory.activity.searchText.setText(((TextView) v).getText().toString());
        com.stats.analytics.Analytics.onEvent(factory.activity, "StoreSearchViewSearchButton");
        factory.activity.search();
    }
}
