/*
 * Reloads the search results through loadGoods(false), as a Runnable for posting to a handler.
 */
package com.neusoft.neuchild.sxln.activity;

class BookSearchReloadRunnable implements Runnable {

    final BookSearchActivity activity;

    BookSearchReloadRunnable(BookSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadGoods(false);
    }
}
