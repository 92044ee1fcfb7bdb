/*
 * Dismisses the share popup through its helper on every touch event the view gets, and returns
 * false so the touch is not consumed.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {

    final SharePopupHelper dialog;

    TouchDismissListener(SharePopupHelper dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dialog.dismissPopup(dialog.popupWindow);
        return false;
    }

}
