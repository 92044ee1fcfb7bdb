/*
 * First listener of the network dialog shown when a book is clicked. It restarts that book's
 * download through DownloadTasks.retryDownload with the activity's DAO, context and download
 * manager, then redraws the grid.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;

class RetryDownloadClickListener implements View.OnClickListener {
    final SeriesDownloadCallback owner;
    private final Book book;

    RetryDownloadClickListener(SeriesDownloadCallback owner, Book book) {
        this.owner = owner;
        this.book = book;
    }

    @Override
    public void onClick(View v) {
        DownloadTasks.retryDownload(book, owner.owner.bookDao, owner.owner.getApplicationContext(), owner.owner.downloadManager);
        owner.owner.shelfAdapter.notifyDataSetChanged();
    }
}
