package com.neusoft.neuchild.sxln.activity;

import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnDismissListener
{
    final SeriesDialogForPadActivity activity;

    DialogDismissListener2(SeriesDialogForPadActivity activity) {
        this.activity = activity;
    }

    /**
     * Dismissal triggers no action.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }
}
