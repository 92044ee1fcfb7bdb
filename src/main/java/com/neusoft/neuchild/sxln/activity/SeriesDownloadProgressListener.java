/*
 * Moves download controller callbacks onto the activity handler by posting one task per callback.
 * A state change resets progress to 0, a progress report forwards its value, and a finish sets
 * 100.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;

/**
 * 图书下载进度监听器
 */
class SeriesDownloadProgressListener implements DownloadController.TaskListener {
    final SeriesDialogForPadActivity activity;

    SeriesDownloadProgressListener(SeriesDialogForPadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskStateChanged(int taskId, int state) {
        activity.handler.post(new ProgressResetTask(this, taskId));
    }

    @Override
    public void onTaskProgress(int taskId, int progress) {
        activity.handler.post(new ProgressUpdateTask(this, taskId, progress));
    }

    @Override
    public void onTaskFinished(int taskId) {// 图书下载完毕
        activity.handler.post(new ProgressCompleteTask(this, taskId));
    }
}
