/*
 * Forwards a click to the magnifier view via performClick, so this view triggers whatever the
 * magnifier's own click listener does.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

class BookSearchProxyClickListener implements android.view.View.OnClickListener {

    final BookSearchActivity activity;

    BookSearchProxyClickListener(BookSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.magnifier.performClick();
    }

}
