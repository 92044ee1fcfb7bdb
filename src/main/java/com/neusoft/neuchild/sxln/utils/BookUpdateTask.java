/*
 * Runnable that calls updateBookNum on the book store client with the book's id and 0;
 * startBookDownload runs it on a new thread and does not wait for it.
 */
package com.neusoft.neuchild.sxln.utils;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;

class BookUpdateTask implements Runnable {

    private final BookStoreClient client;
    private final Book book;

    BookUpdateTask(BookStoreClient client, Book book) {
        this.client = client;
        this.book = book;
    }

    @Override
    public void run() {
        client.updateBookNum(book.getId(), 0);
    }

}
