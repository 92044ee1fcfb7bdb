/*
 * Dismisses the given dialog and then forwards the click to the wrapped listener, so the listener
 * runs after the dialog is gone; a null listener throws after dismissal.
 */
package com.neusoft.neuchild.sxln.utils;

import android.view.View;

class DismissThenClickListener implements android.view.View.OnClickListener {
    private final android.app.Dialog dialog;
    private final android.view.View.OnClickListener listener;

    DismissThenClickListener(android.app.Dialog dialog, android.view.View.OnClickListener listener){
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        listener.onClick(v);
    }
}
