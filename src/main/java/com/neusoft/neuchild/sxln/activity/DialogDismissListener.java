/*
 * Dismiss listener for SeriesDialogActivity dialogs. onDismiss has an empty body, so dismissing
 * does nothing more.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final SeriesDialogActivity owner;

    DialogDismissListener(SeriesDialogActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
