/*
 * Hides the first child of the tag layout; the tag loader posts it when loadHotTags returns a
 * nonzero code.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

class BookSearchEmptyHider implements Runnable {

    final BookSearchTagLoader loader;

    BookSearchEmptyHider(BookSearchTagLoader loader) {
        super();
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.activity.tagLayout.getChildAt(0).setVisibility(View.GONE);
    }
}
