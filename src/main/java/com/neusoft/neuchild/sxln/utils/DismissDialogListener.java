/*
 * Plays the click sound with the given activity, then dismisses the specific dialog passed in, not
 * the shared DialogUtils.confirmDialog.
 */
package com.neusoft.neuchild.sxln.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    private final Activity activity;
    private final Dialog dialog;

    DismissDialogListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppUtils.playClickSound(this.activity);
        this.dialog.dismiss();
    }
}
