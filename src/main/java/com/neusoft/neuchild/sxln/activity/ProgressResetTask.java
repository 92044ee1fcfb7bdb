/*
 * Runs on the activity handler when a download task changes state. It resets that book's progress
 * to 0 and broadcasts RefreshCloudData with the task id as bookId.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;

class ProgressResetTask implements Runnable {
    final SeriesDownloadProgressListener owner;
    private final int taskId;

    ProgressResetTask(SeriesDownloadProgressListener owner, int taskId) {
        this.owner = owner;
        this.taskId = taskId;
    }

    public void run() {
        owner.activity.postProgress(taskId, 0);

        Intent sendIntent = new Intent("RefreshCloudData");
        sendIntent.putExtra("bookId", taskId);
        owner.activity.sendBroadcast(sendIntent);
    }
}
