/*
 * Carries one progress value from CloudDownloadListener onto fragment.handler. It then passes the
 * same book id and value to sendProgressMessage and then to callback.onCloudProgress.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

final class ProgressUpdateRunnable implements Runnable {
    private final int progress;
    private final int bookId;
    final CloudDownloadListener owner;

    ProgressUpdateRunnable(CloudDownloadListener owner, int id, int progress) {
        this.owner = owner;
        this.bookId = id;
        this.progress = progress;
    }

    @Override
    public void run() {
        owner.fragment.sendProgressMessage(bookId, progress);
        owner.fragment.callback.onCloudProgress(bookId, progress);
    }
}
