package com.neusoft.neuchild.sxln.fragment.bookshelf;

import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;

/**
 * Each download callback is reposted to uiHandler, so view updates run on that handler's thread
 * and not on the caller's.
 */
class DownloadProgressListener implements DownloadController.TaskListener {
    /**
     * Field owner.
     */
    final BookShelf_Fragment owner;

    /**
     * <p>Constructor for DownloadProgressListener.</p>
     *
     * @param paramBookShelf_Fragment a {@link com.neusoft.neuchild.sxln.fragment.bookshelf.BookShelf_Fragment} object.
     */
    DownloadProgressListener(BookShelf_Fragment paramBookShelf_Fragment) {
        this.owner = paramBookShelf_Fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTaskProgress(int paramInt1, int paramInt2) {
        this.owner.uiHandler.post(new ProgressUpdateRunnable2(this, paramInt1, paramInt2));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTaskStateChanged(int paramInt1, int paramInt2) {
        // The second argument is dropped. Any state change resets that item's progress to 0.
        this.owner.uiHandler.post(new ProgressResetRunnable(this, paramInt1));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTaskFinished(int paramInt1) {
        this.owner.uiHandler.post(new ProgressCompleteRunnable2(this, paramInt1));
    }
}
