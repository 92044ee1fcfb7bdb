/*
 * Hides the view area on click, but only while the area is open and delete mode is off. Otherwise
 * the click is ignored and no sound plays.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class RetryLoadClickListener implements View.OnClickListener {
    final SeriesDialogForPadActivity activity;

    RetryLoadClickListener(SeriesDialogForPadActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity.deleteMode || !activity.areaOpen)
            return;
        else {
            AppUtils.playClickSound(activity);
            activity.hideViewArea();
        }

    }
}
