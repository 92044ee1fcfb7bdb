/*
 * A dismiss listener for SeriesDialogForPadActivity; it keeps the activity and does nothing when
 * the dialog closes.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.DialogInterface;

class PadDialogDismissListener implements DialogInterface.OnDismissListener
{
    final SeriesDialogForPadActivity activity;

    PadDialogDismissListener(SeriesDialogForPadActivity activity) {
        this.activity = activity;
    }

    /**
     * Dismissal triggers no action.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }
}
