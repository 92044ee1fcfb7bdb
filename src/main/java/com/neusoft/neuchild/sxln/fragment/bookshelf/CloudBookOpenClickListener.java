/*
 * Positive button of the mobile-network dialog in CloudActionListener.onBookOpen. It retries the
 * reloaded book's download through DownloadTasks.retryDownload and does not refresh any adapter.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;

final class CloudBookOpenClickListener implements View.OnClickListener {
    private final Book book;
    final CloudActionListener owner;

    CloudBookOpenClickListener(CloudActionListener owner, Book book) {
        this.owner = owner;
        this.book = book;
    }

    @Override
    public void onClick(View v) {
        DownloadTasks.retryDownload(book, owner.fragment.queueDao, owner.fragment.activity.getApplicationContext(), owner.fragment.downloadManager);
    }
}
