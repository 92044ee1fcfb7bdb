/*
 * Moves the popup's loading work off the calling thread by starting a new thread that runs
 * BookDetailPostRunnable.
 */
package com.neusoft.neuchild.sxln.activity;

class BookDetailLoadRunnable implements Runnable {
    BookDetailLoadRunnable(BookDetailPopup bookDetailPopup) {
        popup = bookDetailPopup;
    }

    final BookDetailPopup popup;

    @Override
    public void run() {
        new Thread(new BookDetailPostRunnable(this)).start();
    }
}
