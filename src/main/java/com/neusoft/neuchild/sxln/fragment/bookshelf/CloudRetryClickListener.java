/*
 * Positive button of the mobile-network dialog in CloudActionListener.onDownloadToggle. It retries
 * the book's download through DownloadTasks.retryDownload, using the owning cloud fragment's queue
 * DAO and download manager.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;

final class CloudRetryClickListener implements View.OnClickListener {
    private final Book book;
    final CloudActionListener owner;

    CloudRetryClickListener(CloudActionListener owner, Book book) {
        this.owner = owner;
        this.book = book;
    }

    @Override
    public void onClick(View v) {
        DownloadTasks.retryDownload(book, owner.fragment.queueDao, owner.fragment.activity.getApplicationContext(), owner.fragment.downloadManager);
    }
}
