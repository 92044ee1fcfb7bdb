/*
 * Toggles the soft keyboard whenever the comment box gains focus; losing focus does nothing.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class FocusToggleListener implements View.OnFocusChangeListener {
    final SendCommentPopup popup;


    FocusToggleListener(SendCommentPopup commentPopup) {
        this.popup = commentPopup;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // toggleSoftInput flips the keyboard's state, so focus gained while it is already shown
        // can hide it.
        if (hasFocus) {
            ((InputMethodManager) popup.context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
