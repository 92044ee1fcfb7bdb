package com.neusoft.neuchild.sxln.fragment.bookshelf;

/**
 * Carries one progress report to the UI thread. The first constructor argument is the book id and
 * the second is the progress.
 */
class ShelfProgressUpdateRunnable implements Runnable {
    final DownloadProgressListener owner;
    private final int progress;
    private final int bookId;

    ShelfProgressUpdateRunnable(DownloadProgressListener owner, int bookId, int progress) {
        this.owner = owner;
        this.bookId = bookId;
        this.progress = progress;
    }

    @Override
    public void run() {
        // The fragment and its listener get the same book id and progress, in that order.
        this.owner.owner.updateBookItem(this.bookId, this.progress);
        this.owner.owner.listener.onBookChanged(this.bookId, this.progress);
    }
}
