/*
 * Fetches series info for the uri's "booksId" query parameter on this thread, keeping the UI
 * thread free. It stores the client it creates in the shared AppHelper.updateChecker. It then
 * passes the result, possibly null, to SeriesDetailRunnable on the activity's UI thread.
 */
package com.neusoft.neuchild.sxln.utils;

import android.app.Activity;
import android.net.Uri;

import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;

class SeriesInfoLoaderThread extends Thread {
    private final Activity activity;
    private final Uri uri;

    SeriesInfoLoaderThread(Activity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void run() {
        AppHelper.updateChecker = new BookStoreClient(this.activity);
        this.activity.runOnUiThread(new SeriesDetailRunnable(AppHelper.updateChecker.getSeriesInfo(this.uri.getQueryParameter("booksId")), this.activity));
    }
}
