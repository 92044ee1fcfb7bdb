package com.neusoft.neuchild.sxln.utils;

import android.app.Activity;

class CancelClickListener implements android.view.View.OnClickListener {
    private final Activity activity;
    private final android.app.Dialog dialog;

    CancelClickListener(Activity activity, android.app.Dialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(android.view.View v) {
        // Only closes the dialog; the activity under it stays open.
        dialog.dismiss();
    }
}
