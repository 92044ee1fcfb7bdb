/*
 * Forwards each code from the purchase flow to the UI thread as a ResultUiTask for its cover; the
 * adapter's context must be an Activity, or the cast throws ClassCastException.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.app.Activity;

import com.neusoft.neuchild.sxln.utils.ProgressListener;

class DownloadResultCallback implements ProgressListener {
    final BookActionHandler handler;
    private final BookItem item;

    DownloadResultCallback(BookActionHandler handler, BookItem item) {
        this.handler = handler;
        this.item = item;
    }

    @Override
    public void onProgress(int code) {
        ((Activity) handler.outer.context).runOnUiThread(
                new ResultUiTask(this, code, item));
    }
}
