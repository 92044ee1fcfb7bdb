/*
 * Posted by CloudDownloadListener when a task's state changes. It reports progress 0 for the book
 * to both the fragment and the cloud callback.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

final class ProgressZeroRunnable implements Runnable {
    private final int bookId;
    final CloudDownloadListener owner;

    ProgressZeroRunnable(CloudDownloadListener owner, int id) {
        this.owner = owner;
        this.bookId = id;
    }

    @Override
    public void run() {
        owner.fragment.sendProgressMessage(bookId, 0);
        owner.fragment.callback.onCloudProgress(bookId, 0);
    }
}
