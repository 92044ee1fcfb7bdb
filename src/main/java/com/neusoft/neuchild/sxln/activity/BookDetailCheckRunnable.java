/*
 * Refreshes the whole detail popup and then sends message 14 to the popup's handler, which
 * dismisses the wait dialog. It does nothing while the popup's book is still null.
 */
package com.neusoft.neuchild.sxln.activity;

class BookDetailCheckRunnable implements Runnable {
    BookDetailCheckRunnable(BookDetailPopup bookDetailPopup) {
        popup = bookDetailPopup;
    }

    final BookDetailPopup popup;

    @Override
    public void run() {
        if (popup.book != null) {
            popup.refreshAll();
            popup.handler.sendEmptyMessage(14);
        }
    }
}
