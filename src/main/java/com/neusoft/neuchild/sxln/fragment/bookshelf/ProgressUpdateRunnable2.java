package com.neusoft.neuchild.sxln.fragment.bookshelf;

/**
 * Carries one progress report to the UI thread. The first constructor argument is the position and
 * the second is the progress.
 */
class ProgressUpdateRunnable2 implements Runnable {
    /**
     * Field owner.
     */
    final DownloadProgressListener owner;
    /**
     * Field progress.
     */
    private final int progress;
    /**
     * Field position.
     */
    private final int position;

    /**
     * <p>Constructor for ProgressUpdateRunnable2.</p>
     *
     * @param paramDownloadProgressListener a {@link com.neusoft.neuchild.sxln.fragment.bookshelf.DownloadProgressListener} object.
     * @param paramInt1                     a int.
     * @param paramInt2                     a int.
     */
    ProgressUpdateRunnable2(DownloadProgressListener paramDownloadProgressListener, int paramInt1, int paramInt2) {
        this.owner = paramDownloadProgressListener;
        this.position = paramInt1;
        this.progress = paramInt2;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        // The fragment and its listener get the same position and progress, in that order.
        this.owner.owner.updateBookItem(this.position, this.progress);
        this.owner.owner.listener.onBookChanged(this.position, this.progress);
    }
}
