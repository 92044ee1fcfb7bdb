/*
 * Delivers a fetched BookPackage to PackageDetailActivity on the handler's thread. A package is
 * stored and the UI rebuilt with refreshUi, while a null package dismisses the wait dialog via
 * message 14 and shows a short update-failed toast.
 */
package com.neusoft.neuchild.sxln.activity;

import android.widget.Toast;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.BookPackage;

class PackageDetailLoadRunnable implements Runnable {
    final PackageDetailLoadThread loadThread;
    private final BookPackage bookPackage;

    PackageDetailLoadRunnable(PackageDetailLoadThread loadThread,
                              BookPackage bookPackage) {
        this.loadThread = loadThread;
        this.bookPackage = bookPackage;
    }

    @Override
    public void run() {
        if (bookPackage != null) {
            // The activity's package is replaced only when a new one arrived, so after a null
            // result any earlier package stays in place.
            loadThread.activity.bookPackage = bookPackage;
            loadThread.activity.refreshUi();
        } else {
            loadThread.activity.handler.sendEmptyMessage(14);
            ToastHelper.showToast(loadThread.activity.getApplicationContext(),
                    loadThread.activity.getResources().getString(R.string.update_failed), Toast.LENGTH_SHORT);
        }
    }
};
