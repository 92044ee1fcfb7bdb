/*
 * Turns service progress into controller updates. Partial progress is saved on the book's queue
 * row and posted as message 5. The first completion report marks the book's rows state 5, reports
 * the download to the application, starts the next waiting row and posts message 1.
 */
package com.neusoft.neuchild.sxln.downloadmanager;

import android.os.Message;

import com.neusoft.neuchild.sxln.activity.MainApplication;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.utils.LogUtils;

    class DownloadProgressHandler implements DownloadServices.DownloadProgressListener {
    private final DownloadServiceConnection connection;

    DownloadProgressHandler(DownloadServiceConnection connection) {
        this.connection = connection;
    }

    public void onProgress(int bookId, int progress, boolean complete) {
        if (!complete) {
            DownloadQueue queue = connection.controller.database.getDownloadQueueByBookId(Integer.valueOf(bookId).intValue());
            if (null != queue) {
                queue.setCompletePercent(progress);
                connection.controller.database.saveDownloadQueue(queue);
            }
            LogUtils.debug("processRunnable", "process: " + progress);
            Message msg = connection.controller.handler.obtainMessage(5, bookId, progress, connection.controller.downloadListener);
            connection.controller.handler.sendMessage(msg);
        } else {
            // isDownloadFinished keeps duplicate completion reports from running these steps
            // twice; a book with no queue row also skips this branch.
            if (!connection.controller.isDownloadFinished(bookId)) {
                LogUtils.error("processRunnable", "finish!!!!!: ");
                // The context given to DownloadController must be a MainApplication, or the cast
                // that follows throws.
                connection.controller.setQueueState(Integer.valueOf(bookId), 5);
                ((MainApplication) connection.controller.context).uploadBookDownload(bookId);
                connection.controller.resumeWaitingDownload();
                Message msg = connection.controller.handler.obtainMessage(1, bookId, 100, connection.controller.downloadListener);
                connection.controller.handler.sendMessage(msg);
            }
        }
    }
}
