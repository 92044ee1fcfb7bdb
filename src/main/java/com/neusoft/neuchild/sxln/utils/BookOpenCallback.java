/*
 * Runs after DownloadTasks has checked a book's local file: it cancels the stored download with
 * value 12 for the owner's user, then opens the caller's book with
 * AppUtils.getDownloadType(false).
 */
package com.neusoft.neuchild.sxln.utils;

import com.neusoft.neuchild.sxln.data.Book;

class BookOpenCallback implements DownloadTasks.OnFinishCallback {
    private final Book downloadedBook;
    final BookDownloader owner;
    private final Book book;

    BookOpenCallback(BookDownloader owner, Book downloadedBook, Book book) {
        this.owner = owner;
        this.downloadedBook = downloadedBook;
        this.book = book;
    }

    @Override
    public void onFinished() {
        DownloadTasks.cancelDownload(owner.context, owner.bookStore, owner.downloadManager, downloadedBook,
                owner.user.getUserId(), 12);
        owner.openBook(book, AppUtils.getDownloadType(false));
    }
}
