package com.neusoft.neuchild.sxln.fragment.bookshelf;

/**
 * Any task state change reports progress 0 for the book, first to the fragment and then to its
 * listener.
 */
class ProgressResetRunnable implements Runnable {
    final DownloadProgressListener owner;
    private final int bookId;

    ProgressResetRunnable(DownloadProgressListener owner, int bookId) {
        this.owner = owner;
        this.bookId = bookId;
    }

    @Override
    public void run() {
        this.owner.owner.updateBookItem(this.bookId, 0);
        this.owner.owner.listener.onBookChanged(this.bookId, 0);
    }
}
