package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;

/**
 * Any task state change shows 0 progress, then sends the same refresh broadcast as a progress
 * update.
 */
class ProgressResetTask implements Runnable {
    final SeriesDownloadProgressListener owner;
    private final int taskId;

    ProgressResetTask(SeriesDownloadProgressListener anController, int aTaskId) {
        this.owner = anController;
        this.taskId = aTaskId;
    }

    public void run() {
        owner.activity.postProgress(taskId, 0);

        Intent sendIntent = new Intent("RefreshCloudData");
        sendIntent.putExtra("bookId", taskId);
        owner.activity.sendBroadcast(sendIntent);
    }
}
