/*
 * Receives download controller callbacks and moves each one onto the activity handler as a
 * runnable. Progress updates pass their value through, state changes reset progress to 0, and
 * finished tasks set it to 100.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;

class DownloadProgressListener implements DownloadController.TaskListener {
    final SeriesDialogActivity owner;

    DownloadProgressListener(SeriesDialogActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskProgress(int bookId, int progress) {
        owner.handler.post(new ProgressUpdateRunnable(this, bookId, progress));

    }

    @Override
    public void onTaskStateChanged(int bookId, int state) {
        // The state value is not passed on; every state change is shown as progress 0.
        owner.handler.post(new ProgressResetRunnable(this, bookId));

    }

    @Override
    public void onTaskFinished(int bookId) {
        owner.handler.post(new ProgressCompleteRunnable(this, bookId));
    }
}
