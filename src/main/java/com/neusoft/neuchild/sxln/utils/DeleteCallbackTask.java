package com.neusoft.neuchild.sxln.utils;

class DeleteCallbackTask implements Runnable {
    final DeleteFileTask t;
    private final DownloadTasks.OnFinishCallback callback;

    DeleteCallbackTask(DeleteFileTask t, DownloadTasks.OnFinishCallback callback) {
        this.t = t;
        this.callback = callback;
    }

    @Override
    public void run() {
        // callback is non-null, since DeleteFileTask posts this task only when it has one.
        callback.onFinished();
    }
}
