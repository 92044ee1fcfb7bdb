/*
 * Reloads the search results with loadGoods(true) and, unlike the delayed runnable, does not check
 * the keyword first.
 */
package com.neusoft.neuchild.sxln.activity;

class BookSearchLoadRunnable implements Runnable {

    final BookSearchActivity activity;

    BookSearchLoadRunnable(BookSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadGoods(true);
    }
}
