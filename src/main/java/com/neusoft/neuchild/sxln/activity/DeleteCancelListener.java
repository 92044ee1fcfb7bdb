/*
 * Handles the refusing button of a delete confirmation dialog. It plays the click sound, logs the
 * choice as a ShelfViewDeleteBooks analytics event and dismisses the dialog without deleting
 * anything.
 */
package com.neusoft.neuchild.sxln.activity;

import android.app.Dialog;
import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class DeleteCancelListener implements View.OnClickListener {
    final SeriesDialogForPadActivity activity;
    private final Dialog dialog;

    DeleteCancelListener(SeriesDialogForPadActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        AppUtils.playClickSound(activity);
        com.stats.analytics.Analytics.onEvent(activity, "ShelfViewDeleteBooks",
                "titleName:弹出框 否");
        dialog.dismiss();
    }
}
