package com.neusoft.neuchild.sxln.fragment.bookshelf;

/**
 * Any task state change reports progress 0 for the position, first to the fragment and then to its
 * listener.
 */
class ProgressResetRunnable implements Runnable {
    /**
     * Field owner.
     */
    final DownloadProgressListener owner;
    /**
     * Field position.
     */
    private final int position;

    /**
     * <p>Constructor for ProgressResetRunnable.</p>
     *
     * @param paramDownloadProgressListener a {@link com.neusoft.neuchild.sxln.fragment.bookshelf.DownloadProgressListener} object.
     * @param paramInt1                     a int.
     */
    ProgressResetRunnable(DownloadProgressListener paramDownloadProgressListener, int paramInt1) {
        this.owner = paramDownloadProgressListener;
        this.position = paramInt1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        this.owner.owner.updateBookItem(this.position, 0);
        this.owner.owner.listener.onBookChanged(this.position, 0);
    }
}
