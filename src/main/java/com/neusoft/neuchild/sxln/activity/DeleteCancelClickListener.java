/*
 * Cancel button of the delete confirmation dialog. It records a ShelfViewDeleteBooks analytics
 * event, dismisses the dialog and plays the click sound, and deletes nothing.
 */
package com.neusoft.neuchild.sxln.activity;

import android.app.Dialog;
import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class DeleteCancelClickListener implements View.OnClickListener {
    final SeriesDialogActivity owner;
    private final Dialog dialog;

    DeleteCancelClickListener(SeriesDialogActivity owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        com.stats.analytics.Analytics.onEvent(owner, "ShelfViewDeleteBooks", "titleName" + ":" + "弹出框" + " " + "否");
        dialog.dismiss();
        AppUtils.playClickSound(owner);
    }
}
