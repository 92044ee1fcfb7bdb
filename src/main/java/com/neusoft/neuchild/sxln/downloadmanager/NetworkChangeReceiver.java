/*
 * Reacts to connectivity broadcasts for DownloadController: the first one after registration is
 * skipped, Wi-Fi connections and disconnections are only logged, and a mobile connection pauses
 * downloads. On mobile, when a queue row is in state 1, every state-4 row is set to 2, the state-1
 * row is set to 2 and its task is paused through the controller, and downloadListener is notified
 * with -1 as the book id.
 */
package com.neusoft.neuchild.sxln.downloadmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.utils.DialogUtils;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.util.ArrayList;

class NetworkChangeReceiver extends BroadcastReceiver {
    NetworkChangeReceiver(DownloadController controller) {
        super();
        this.controller = controller;
    }

    private final DownloadController controller;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // The flag is cleared on the first broadcast, so only that one broadcast is skipped.
            if (controller.ignoreFirstChange) {
                controller.ignoreFirstChange = false;
                return;
            }
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

            if (info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()) {
                LogUtils.debug("DownloadAndReadControler", "wifi is connected: " + info);
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.isConnected()) {
                LogUtils.debug("DownloadAndReadControler", "mobile is connected: " + info);
                // Only a row in state 1 starts the pausing; when there is none, the state-4 rows
                // are left alone too.
                DownloadQueue tmpQueue = controller.database.getDownloadQueueByState(1);
                if (tmpQueue != null) {
                    ArrayList<DownloadQueue> tmpWaitingQueues = controller.database.getDownloadQueuesByState(4);
                    for (DownloadQueue tmp : tmpWaitingQueues) {
                        tmp.setState(2);
                        controller.database.saveDownloadQueue(tmp);
                    }
                    Book book = controller.database.getBookById(tmpQueue.getBookid());
                    if (book.getExtByType(tmpQueue.getType()).equals(".ygb")
                            || book.getExtByType(tmpQueue.getType()).equals(".package")
                            || book.getExtByType(tmpQueue.getType()).equals(".epub")) {
                        // Without a path the task key can't be built, so a toast reports that the
                        // pause failed and the method returns before the listener is notified; the
                        // state-4 rows have already been set to 2.
                        if (TextUtils.isEmpty(book
                                .getFilePathByType(tmpQueue.getType()))) {
                            ToastHelper.showToast(controller.context, "暂停失败,文件路径丢失",
                                    500);
                            return;
                        }
                        tmpQueue.setState(2);
                        controller.database.saveDownloadQueue(tmpQueue);
                        // Built like the key in DownloadServices, the path minus its last
                        // character plus the extension: books/abc/ with .ygb gives books/abc.ygb.
                        String path = book
                                .getFilePathByType(tmpQueue.getType()).substring(
                                        0,
                                        book.getFilePathByType(
                                                tmpQueue.getType()).length() - 1)
                                + book.getExtByType(tmpQueue.getType());

                        controller.pauseDownload(book.getId(), path);
                    }
                    if (controller.downloadListener != null) {
                        // Called directly rather than posted through ListenerHandler, with -1 in
                        // place of a book id.
                        controller.downloadListener.onTaskProgress(-1, 0);
                    }
                    DialogUtils.noOp();
                }
            } else {
                LogUtils.debug("DownloadAndReadControler", "mobile and wifi is disconnected: " + info);
            }
        }
    }
}
