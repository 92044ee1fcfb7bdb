/*
 * Handles a progress callback on the handler thread. It passes the book's progress value unchanged
 * to sendUpdateMessage, then broadcasts a RefreshCloudData intent with the bookId, once per
 * callback.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;

class ProgressUpdateRunnable implements Runnable {
    final DownloadProgressListener owner;
    private final int bookId;
    private final int progress;

    ProgressUpdateRunnable(DownloadProgressListener owner, int bookId, int progress) {
        this.owner = owner;
        this.bookId = bookId;
        this.progress = progress;
    }

    @Override
    public void run() {
        owner.owner.sendUpdateMessage(bookId, progress);
        Intent intent = new Intent("RefreshCloudData");
        intent.putExtra("bookId", bookId);
        owner.owner.sendBroadcast(intent);
    }
}
