/*
 * Carries one progress report from the download controller onto the activity handler. There it
 * posts the progress value for the book and broadcasts RefreshCloudData with the task id as
 * bookId.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;

class ProgressUpdateTask implements Runnable {
    final SeriesDownloadProgressListener owner;
    private final int taskId;
    private final int progress;

    ProgressUpdateTask(SeriesDownloadProgressListener owner, int taskId, int progress) {
        this.owner = owner;
        this.taskId = taskId;
        this.progress = progress;
    }

    public void run() {
        owner.activity.postProgress(taskId, progress);

        Intent sendIntent = new Intent("RefreshCloudData");
        sendIntent.putExtra("bookId", taskId);
        owner.activity.sendBroadcast(sendIntent);
    }
}
