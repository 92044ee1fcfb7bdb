/*
 * Dismisses the share popup through its helper when the back key reaches the watched view. It
 * returns false in every case, so the key event is never consumed and still reaches other
 * handlers.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {

    final SharePopupHelper dialog;

    BackKeyListener(SharePopupHelper dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismissPopup(dialog.popupWindow);
            return false;
        }
        return false;
    }
}
