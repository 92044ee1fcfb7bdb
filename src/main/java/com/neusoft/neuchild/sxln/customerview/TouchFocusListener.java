/*
 * Makes the comment box focusable and focused on every touch event, and toggles the soft keyboard
 * once per tap, on finger-up.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class TouchFocusListener implements View.OnTouchListener {
    final SendCommentPopup popup;


    TouchFocusListener(SendCommentPopup commentPopup) {
        this.popup = commentPopup;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        popup.commentInput.setFocusable(true);

        popup.commentInput.setFocusableInTouchMode(true);
        popup.commentInput.requestFocus();

        if (event.getAction() == MotionEvent.ACTION_UP) {
            ((InputMethodManager) popup.context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Returning true consumes the touch, so the EditText's own touch handling, such as placing
        // the cursor, doesn't run.
        return true;
    }
}
