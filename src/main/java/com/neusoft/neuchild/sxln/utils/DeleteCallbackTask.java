/*
 * Runnable that only invokes the given finish callback; DeleteFileTask posts it to the dialog
 * handler so the callback runs on that handler's thread.
 */
package com.neusoft.neuchild.sxln.utils;

class DeleteCallbackTask implements Runnable {
    final DeleteFileTask task;
    private final DownloadTasks.OnFinishCallback callback;

    DeleteCallbackTask(DeleteFileTask task, DownloadTasks.OnFinishCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onFinished();
    }
}
