/*
 * Positive button of the mobile-network confirm dialog shown by ShelfActionListener.onBookOpen. It
 * retries the book's download and then refreshes bookAdapter, so the grid shows the new download
 * state.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;

final class BookRetryClickListener implements View.OnClickListener {
    private final Book book;
    final ShelfActionListener owner;

    BookRetryClickListener(ShelfActionListener owner, Book book) {
        this.owner = owner;
        this.book = book;
    }

    @Override
    public void onClick(View v) {
        DownloadTasks.retryDownload(book, owner.fragment.queueDao, owner.fragment.activity.getApplicationContext(), owner.fragment.downloadManager);
        owner.fragment.bookAdapter.notifyDataSetChanged();
    }
}
