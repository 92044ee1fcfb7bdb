/*
 * Bridges download-task callbacks to the shelf: each callback posts a runnable to the fragment's
 * uiHandler, so book updates run on that handler's thread. Progress passes through unchanged, any
 * state change reports 0, and a finished task reports 100.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;

class DownloadProgressListener implements DownloadController.TaskListener {
    final BookShelf_Fragment owner;

    DownloadProgressListener(BookShelf_Fragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskProgress(int bookId, int progress) {
        this.owner.uiHandler.post(new ShelfProgressUpdateRunnable(this, bookId, progress));
    }

    @Override
    public void onTaskStateChanged(int bookId, int state) {
        this.owner.uiHandler.post(new ProgressResetRunnable(this, bookId));
    }

    @Override
    public void onTaskFinished(int bookId) {
        this.owner.uiHandler.post(new ShelfProgressCompleteRunnable(this, bookId));
    }
}
