/*
 * Confirming choice of the mobile-network dialog shown by onBookDownloadResume. It retries the
 * stored book's download through DownloadTasks, then redraws the grid so the item shows its new
 * download state.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;

class RetryDownloadListener implements View.OnClickListener {
    final SeriesDownloadListener owner;
    private final Book book;

    RetryDownloadListener(SeriesDownloadListener owner, Book book) {
        this.owner = owner;
        this.book = book;
    }

    public void onClick(View v) {
        DownloadTasks.retryDownload(book, owner.activity.dataStore,
                owner.activity.getApplicationContext(), owner.activity.downloadManager);
        owner.activity.adapter.notifyDataSetChanged();
    }
}
