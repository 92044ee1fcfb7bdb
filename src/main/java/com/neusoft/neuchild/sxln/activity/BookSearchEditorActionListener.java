/*
 * Runs a search when the keyboard's search key is pressed in the search field; other editor
 * actions are left unhandled.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class BookSearchEditorActionListener implements TextView.OnEditorActionListener {

    final BookSearchActivity activity;

    BookSearchEditorActionListener(BookSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        // 3: the keyboard's search action
        if (actionId == 3) {
            com.stats.analytics.Analytics.onEvent(activity, "StoreSearchViewSearchButton");
            if (activity.searchText.getText().toString().equals("")) {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.searchText.getWindowToken(), 0);
            }
            else {
                activity.search();
            }
            // Returning true consumes the search action so the field does not apply its default
            // handling.
            result = true;

        }
        return result;
    }
}
