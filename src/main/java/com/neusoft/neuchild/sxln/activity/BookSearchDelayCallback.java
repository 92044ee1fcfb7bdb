/*
 * Scrolls the search result grid back to its top when AppUtils fires the callback, passing 300 to
 * scrollToTop.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class BookSearchDelayCallback implements AppUtils.ActionCallback {

    final BookSearchActivity activity;

    BookSearchDelayCallback(BookSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAction() {
        AppUtils.scrollToTop(activity.storeGrid, 300);
    }
}
