/*
 * Toggles the soft keyboard for the comment popup's context when run; SendCommentPopup posts it
 * through its handler.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardTask implements Runnable {
    final SendCommentPopup popup;


    ShowKeyboardTask(SendCommentPopup commentPopup) {
        this.popup = commentPopup;
    }


    @Override
    public void run() {
        ((InputMethodManager) popup.context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
