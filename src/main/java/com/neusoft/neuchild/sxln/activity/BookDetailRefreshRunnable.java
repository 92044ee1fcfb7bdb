/*
 * Posted through the popup's handler by BookDetailPostRunnable. It calls showGallery on the popup,
 * reached through its two outer links.
 */
package com.neusoft.neuchild.sxln.activity;

class BookDetailRefreshRunnable implements Runnable {
    BookDetailRefreshRunnable(BookDetailPostRunnable runnable) {
        outer = runnable;
    }

    final BookDetailPostRunnable outer;

    @Override
    public void run() {
        outer.outer.popup.showGallery();
    }
}
