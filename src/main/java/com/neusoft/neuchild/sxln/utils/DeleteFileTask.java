/*
 * Deletes one entry as a directory or as a single file, chosen by what the File currently is, then
 * posts the optional callback through the dialog handler.
 */
package com.neusoft.neuchild.sxln.utils;

import java.io.File;

class DeleteFileTask implements Runnable {
    private final File file;
    private final String path;
    private final DownloadTasks.OnFinishCallback callback;

    DeleteFileTask(File file, String path, DownloadTasks.OnFinishCallback callback) {
        this.file = file;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The type check reads file while deletion uses path, so both must name the same entry; an
        // entry that is neither, for example already gone, deletes nothing but still triggers the
        // callback.
        if (file.isDirectory()) {
            AppUtils.deleteDirectory(path);
        } else if (file.isFile()) {
            AppUtils.deleteFile(path);
        }
        // 在主线程中回调
        if (callback != null) {
            DialogUtils.handler.post(new DeleteCallbackTask(this, callback));
        }
    }
}
