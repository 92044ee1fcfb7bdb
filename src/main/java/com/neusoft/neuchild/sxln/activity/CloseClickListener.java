/*
 * On a close click, plays the click sound and then has the activity restore its downloads.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class CloseClickListener implements View.OnClickListener {
    final SeriesDialogForPadActivity activity;

    CloseClickListener(SeriesDialogForPadActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        AppUtils.playClickSound(activity);
        activity.restoreDownloads();
    }
}
