/*
 * Reports a finished download on the handler thread. It sends a progress update of 100 for the
 * book and broadcasts a RefreshCloudData intent carrying its bookId.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;

class ProgressCompleteRunnable implements Runnable {
    final DownloadProgressListener owner;
    private final int bookId;

    ProgressCompleteRunnable(DownloadProgressListener owner, int bookId) {
        this.owner = owner;
        this.bookId = bookId;
    }

    @Override
    public void run() {
        owner.owner.sendUpdateMessage(bookId, 100);
        Intent intent = new Intent("RefreshCloudData");
        intent.putExtra("bookId", bookId);
        owner.owner.sendBroadcast(intent);
    }
}
