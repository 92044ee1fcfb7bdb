/*
 * Runs on the activity handler when a download finishes. It sets that book's progress to 100 and
 * broadcasts RefreshCloudData with the task id as bookId.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;

class ProgressCompleteTask implements Runnable {
    final SeriesDownloadProgressListener owner;
    private final int taskId;

    ProgressCompleteTask(SeriesDownloadProgressListener owner, int taskId) {
        this.owner = owner;
        this.taskId = taskId;
    }

    public void run() {
        owner.activity.postProgress(taskId, 100);

        Intent sendIntent = new Intent("RefreshCloudData");
        sendIntent.putExtra("bookId", taskId);
        owner.activity.sendBroadcast(sendIntent);
    }
}
