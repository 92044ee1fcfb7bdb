/*
 * Confirming choice of the mobile-network dialog shown by onBookClick. It retries the stored
 * book's download with the activity's data store and download manager, then redraws the grid to
 * show the new state.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;

class ResumeDownloadListener implements View.OnClickListener {
    final SeriesDownloadListener owner;
    private final Book book;

    ResumeDownloadListener(SeriesDownloadListener owner, Book book) {
        this.owner = owner;
        this.book = book;
    }

    public void onClick(View v) {
        DownloadTasks.retryDownload(book, owner.activity.dataStore,
                owner.activity.getApplicationContext(), owner.activity.downloadManager);
        owner.activity.adapter.notifyDataSetChanged();
    }
}
