/*
 * Started on its own thread by BookDetailLoadRunnable. It posts two tasks, in order, to the
 * popup's handler queue: a BookDetailRefreshRunnable that shows the gallery, then the popup's
 * checkRunnable.
 */
package com.neusoft.neuchild.sxln.activity;

class BookDetailPostRunnable implements Runnable {
    BookDetailPostRunnable(BookDetailLoadRunnable runnable) {
        outer = runnable;
    }

    final BookDetailLoadRunnable outer;

    @Override
    public void run() {
        outer.popup.handler.post(new BookDetailRefreshRunnable(this));
        outer.popup.handler.post(outer.popup.checkRunnable);
    }
}
