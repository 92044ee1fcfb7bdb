/*
 * Closes the search screen without opening another one, hiding the keyboard first. The text
 * watcher puts it on the exit button while offline and the search field is empty.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class BookSearchCloseClickListener implements android.view.View.OnClickListener {

    final BookSearchTextWatcher listener;

    BookSearchCloseClickListener(BookSearchTextWatcher listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        AppUtils.hideSoftKeyboard(listener.activity.context);
        // Clearing focusability keeps the field from taking focus and reopening the keyboard
        // before finish() takes effect.
        listener.activity.searchText.setFocusable(false);
        listener.activity.searchText.setFocusableInTouchMode(false);
        ((InputMethodManager) listener.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(listener.activity.searchText.getWindowToken(), 0);
        listener.activity.finish();
    }
}
