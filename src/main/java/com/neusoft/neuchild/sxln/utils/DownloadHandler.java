/*
 * Runs BookDownloader's messages on the main thread. Message 23 shows its string as a long toast,
 * and 1000 passes arg1 and the Bundle to the listener. Messages 13 and 14 show and dismiss the
 * loading dialog.
 */
package com.neusoft.neuchild.sxln.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.customerview.ToastHelper;

class DownloadHandler extends Handler {
    final BookDownloader owner;

    DownloadHandler(BookDownloader owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 23:
            ToastHelper.showToast(owner.context, (String) msg.obj,
                    Toast.LENGTH_LONG);
            break;
        case 1000:
            // A result is dropped when no listener has been set.
            if (owner.listener != null) {
                owner.listener.onResult(msg.arg1, (Bundle) msg.obj);
            }
            break;
        case 13:
            // 等待
            DialogUtils.showLoadingDialog(owner.context);
            break;
        case 14:
            // 终了
            DialogUtils.dismissWaitDialog();
            break;
        }
    }
}
