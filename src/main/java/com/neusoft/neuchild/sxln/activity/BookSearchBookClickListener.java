package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.utils.BookDownloadUtils;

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

        BookDownloadUtils.retryDownload(book, listener.owner.downloadListener, listener.owner.activity.getApplicationContext(), listener.owner.callback);
    }
}
