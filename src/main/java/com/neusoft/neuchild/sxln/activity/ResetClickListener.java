/*
 * Leaves delete mode on click. exitDeleteMode runs first, then deleteMode is cleared here as well,
 * and the click sound plays last.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class ResetClickListener implements View.OnClickListener {
    final SeriesDialogForPadActivity activity;

    ResetClickListener(SeriesDialogForPadActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.exitDeleteMode();
        activity.deleteMode = false;
        AppUtils.playClickSound(activity);
    }
}
