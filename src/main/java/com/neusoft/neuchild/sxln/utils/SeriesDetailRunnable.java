/*
 * UI-thread step that either shows a toast or opens SeriesDetailPopup, depending on whether series
 * data was fetched. It runs on the UI thread because SeriesInfoLoaderThread posts it with
 * runOnUiThread.
 */
package com.neusoft.neuchild.sxln.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.SeriesDetailPopup;
import com.neusoft.neuchild.sxln.data.SeriesInfo;

class SeriesDetailRunnable implements Runnable {
    private final Activity activity;
    private final SeriesInfo info;

    SeriesDetailRunnable(SeriesInfo info, Activity activity) {
        this.info = info;
        this.activity = activity;
    }

    @Override
    public void run() {
        // A null info shows the net_error string as a toast, and no activity is started.
        if (this.info == null) {
            DialogUtils.showToast(this.activity, this.activity.getString(R.string.net_error));
            return;
        }
        Intent intent = new Intent(this.activity, SeriesDetailPopup.class);
        // Each series field goes into the extras under the key string written here, so the
        // receiving activity must read exactly these keys.
        Bundle bundle = new Bundle();
        bundle.putInt("seriesid", this.info.getId());
        bundle.putString("series_logo_url", this.info.getLogo_path());
        bundle.putInt("bundle_id", this.info.getBundle());
        bundle.putString("seriesname", this.info.getName());
        bundle.putString("content", this.info.getDesc());
        bundle.putString("publisher_name", this.info.getPublisher_name());
        bundle.putString("ages_text", this.info.getAges_text());
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
    }
}
