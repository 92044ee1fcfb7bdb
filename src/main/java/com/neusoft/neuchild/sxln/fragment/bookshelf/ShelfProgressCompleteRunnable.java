package com.neusoft.neuchild.sxln.fragment.bookshelf;

/**
 * A finished task reports progress 100 for the book, so both the fragment and its listener
 * show the download as full.
 */
class ShelfProgressCompleteRunnable implements Runnable {
    final DownloadProgressListener owner;
    private final int bookId;

    ShelfProgressCompleteRunnable(DownloadProgressListener owner, int bookId) {
        this.owner = owner;
        this.bookId = bookId;
    }

    @Override
    public void run() {
        this.owner.owner.updateBookItem(this.bookId, 100);
        this.owner.owner.listener.onBookChanged(this.bookId, 100);
    }
}
