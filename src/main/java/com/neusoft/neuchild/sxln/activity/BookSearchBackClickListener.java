/*
 * Handles the search screen's back button by hiding the keyboard, closing the search activity and
 * opening the book store.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class BookSearchBackClickListener implements android.view.View.OnClickListener {

    final BookSearchActivity activity;

    BookSearchBackClickListener(BookSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.hideSoftKeyboard(activity.context);
        // Clearing focusability stops the search field from taking focus again and reopening the
        // keyboard while the screen closes.
        activity.searchText.setFocusable(false);
        activity.searchText.setFocusableInTouchMode(false);
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.searchText.getWindowToken(), 0);
        // finish() only marks the activity to close, so the startActivity call below still
        // launches from this instance.
        activity.finish();
        Intent intentToStore = new Intent(activity, BookStoreMainActivity.class);
        activity.startActivity(intentToStore);
    }
}
