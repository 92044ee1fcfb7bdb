/*
 * Positive button of the mobile-network confirm dialog shown by
 * ShelfActionListener.onDownloadToggle. It restarts the stored book's download through
 * DownloadTasks.retryDownload, using the fragment's queue DAO, application context and download
 * manager, and then redraws the shelf grid.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;

final class BookOpenAfterDownloadClickListener implements View.OnClickListener {
    private final Book book;
    final ShelfActionListener owner;

    BookOpenAfterDownloadClickListener(ShelfActionListener owner, Book book) {
        this.owner = owner;
        this.book = book;
    }

    @Override
    public void onClick(View v) {
        DownloadTasks.retryDownload(book, owner.fragment.queueDao, owner.fragment.activity.getApplicationContext(), owner.fragment.downloadManager);
        owner.fragment.bookAdapter.notifyDataSetChanged();
    }
}
