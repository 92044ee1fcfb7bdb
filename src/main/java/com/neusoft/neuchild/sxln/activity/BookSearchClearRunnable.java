/*
 * Empties the search result adapter's goods and redraws the grid, as a Runnable that can be posted
 * to a handler.
 */
package com.neusoft.neuchild.sxln.activity;

class BookSearchClearRunnable implements Runnable {

    final BookSearchActivity activity;

    BookSearchClearRunnable(BookSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.storeAdapter.getGoods().clear();
        activity.storeAdapter.notifyDataSetChanged();
    }
}
