/*
 * Runs the caller's click listener first, then dismisses the shared confirm dialog; the listener
 * must be non-null, or the dialog stays open.
 */
package com.neusoft.neuchild.sxln.utils;

import android.view.View;

class ConfirmClickListener implements android.view.View.OnClickListener {
    private final android.view.View.OnClickListener listener;

    ConfirmClickListener(android.view.View.OnClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
        DialogUtils.confirmDialog.dismiss();
    }
}
