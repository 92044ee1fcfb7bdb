/*
 * Reopens the search field's suggestion dropdown when the field gains focus and already holds
 * text; losing focus or an empty field does nothing.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

class BookSearchFocusListener implements android.view.View.OnFocusChangeListener {

    final BookSearchActivity activity;

    BookSearchFocusListener(BookSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus && activity.searchText.getText().toString().length() > 0) {
            activity.searchText.showDropDown();
        }
    }
}
