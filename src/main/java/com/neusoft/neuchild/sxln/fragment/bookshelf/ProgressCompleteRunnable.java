/*
 * Posted by CloudDownloadListener when a task finishes. On the handler's thread it reports 100 for
 * the book to both the fragment's progress message and the cloud callback.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

final class ProgressCompleteRunnable implements Runnable {
    private final int bookId;
    final CloudDownloadListener owner;

    ProgressCompleteRunnable(CloudDownloadListener owner, int id) {
        this.owner = owner;
        this.bookId = id;
    }

    @Override
    public void run() {
        owner.fragment.sendProgressMessage(bookId, 100);
        owner.fragment.callback.onCloudProgress(bookId, 100);
    }
}
