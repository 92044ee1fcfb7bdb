/*
 * Retries downloading one book when its view is clicked, using the DAO, context and download
 * manager that the listener's popup holds.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;

class BookSearchBookClickListener implements android.view.View.OnClickListener {

    final BookDetailButtonListener listener;

    private final Book book;

    BookSearchBookClickListener(BookDetailButtonListener listener, Book book) {
        super();
        this.listener = listener;
        this.book = book;
    }

    @Override
    public void onClick(View v) {

        // The application context is passed so the retry is not tied to the popup's own context.
        DownloadTasks.retryDownload(book, listener.popup.bookDao, listener.popup.context.getApplicationContext(), listener.popup.downloadManager);
    }
}
