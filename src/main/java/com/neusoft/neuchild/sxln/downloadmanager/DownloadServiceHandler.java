/*
 * Relays download progress messages to the service's listeners. A message with what 1 carries the
 * book id in arg2, and either a completion flag in arg1 or a percentage in its data bundle.
 */
package com.neusoft.neuchild.sxln.downloadmanager;

import android.os.Handler;
import android.os.Message;

/**
 * 下载服务的消息处理器.
 *
 */
class DownloadServiceHandler extends Handler {

    final DownloadServices service;

    DownloadServiceHandler(DownloadServices services) {
        this.service = services;
    }

    @Override
    public void handleMessage(Message msg) {
        /*
         * Progress message: passes the book id, the percentage and whether the
         * download is complete to every registered listener.
         */
        if (msg.what == 1) {
            int comPercent;
            boolean isCompleted;
            // When arg1 is 1 the download is complete, so the bundle is not read and 100 is
            // reported.
            if (msg.arg1 == 1) {
                comPercent = 100;
                isCompleted = true;
            } else {
                isCompleted = false;
                comPercent = msg.getData().getInt("comp_progress");
            }

            // Each listener that is set gets the same call, in the order tertiary, primary,
            // secondary; other message codes are ignored.
            if (service.tertiaryListener != null) {

                service.tertiaryListener.onProgress(
                        msg.arg2, comPercent, isCompleted);
            }
            if (service.primaryListener != null) {
                service.primaryListener.onProgress(
                        msg.arg2, comPercent, isCompleted);
            }
            if (service.secondaryListener != null) {

                service.secondaryListener.onProgress(
                        msg.arg2, comPercent, isCompleted);
            }
        }
    }
}
