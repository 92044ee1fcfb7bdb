/*
 * Handles the series info fetched by SeriesLoadThread. With a result it opens SeriesDetailPopup
 * and passes the id, logo path, bundle, name, description, publisher and age text as extras; with
 * null it shows the network error toast.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.os.Bundle;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.SeriesInfo;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class SeriesOpenTask implements Runnable {
    final SeriesLoadThread owner;
    private final SeriesInfo info;

    SeriesOpenTask(SeriesLoadThread owner, SeriesInfo series) {
        this.owner = owner;
        this.info = series;
    }

    public void run() {
        if (info != null) {
            Intent intent = new Intent();
            // The keys seriesid, series_logo_url, bundle_id, seriesname, content, publisher_name
            // and ages_text must stay in step with the code that reads these extras.
            Bundle bundle = new Bundle();
            bundle.putInt("seriesid",
                    info.getId());
            bundle.putString("series_logo_url", info.getLogo_path());
            bundle.putInt("bundle_id",
                    info.getBundle());
            bundle.putString("seriesname",
                    info.getName());
            bundle.putString("content",
                    info.getDesc());
            bundle.putString("publisher_name",
                    info.getPublisher_name());
            bundle.putString("ages_text",
                    info.getAges_text());
            intent.putExtras(bundle);
            intent.setClass(owner.owner.activity,
                    SeriesDetailPopup.class);
            owner.owner.activity.startActivity(intent);
        } else {
            // A null info means the fetch returned nothing, which is reported as a network error.
            DialogUtils.showToast(owner.owner.activity, owner.owner.activity.getString(R.string.net_error));
        }
    }
}
