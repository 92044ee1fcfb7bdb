/*
 * Handles a download state change on the handler thread. It sets the book's shown progress to 0
 * and broadcasts RefreshCloudData with the bookId so receivers can refresh.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;

class ProgressResetRunnable implements Runnable {
    final DownloadProgressListener owner;
    private final int bookId;

    ProgressResetRunnable(DownloadProgressListener owner, int bookId) {
        this.owner = owner;
        this.bookId = bookId;
    }

    @Override
    public void run() {
        owner.owner.sendUpdateMessage(bookId, 0);
        Intent intent = new Intent("RefreshCloudData");
        intent.putExtra("bookId", bookId);
        owner.owner.sendBroadcast(intent);
    }
}
