package com.neusoft.neuchild.sxln.fragment.bookshelf;

/**
 * A finished task reports progress 100 for the position, so both the fragment and its listener
 * show the download as full.
 */
class ProgressCompleteRunnable2 implements Runnable {
    /**
     * Field owner.
     */
    final DownloadProgressListener owner;
    /**
     * Field position.
     */
    private final int position;

    /**
     * <p>Constructor for ProgressCompleteRunnable2.</p>
     *
     * @param paramDownloadProgressListener a {@link com.neusoft.neuchild.sxln.fragment.bookshelf.DownloadProgressListener} object.
     * @param paramInt1                     a int.
     */
    ProgressCompleteRunnable2(DownloadProgressListener paramDownloadProgressListener, int paramInt1) {
        this.owner = paramDownloadProgressListener;
        this.position = paramInt1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        this.owner.owner.updateBookItem(this.position, 100);
        this.owner.owner.listener.onBookChanged(this.position, 100);
    }
}
