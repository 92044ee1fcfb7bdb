/*
 * BookDownloader runs it on a new thread to call updateBookNum for one book, with 0 as the second
 * argument.
 */
package com.neusoft.neuchild.sxln.utils;

class UpdateCheckTask implements Runnable {
    private final int bookId;
    final BookDownloader owner;

    UpdateCheckTask(BookDownloader owner, int bookId) {
        this.owner = owner;
        this.bookId = bookId;
    }

    @Override
    public void run() {
        owner.onlineUpdater.updateBookNum(bookId, 0);
    }
}
