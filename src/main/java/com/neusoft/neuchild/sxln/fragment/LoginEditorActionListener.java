/*
 * Lets the keyboard's Done action on the password field submit the login, hiding the keyboard
 * first.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginFragment owner;

    LoginEditorActionListener(LoginFragment args) {
        owner = args;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId,
                                  KeyEvent event) {
        boolean result = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            owner.hideKeyboard(v);
            owner.onClickLogin();
            // Returning true marks Done as handled. Other actions return false and keep their
            // default handling.
            result = true;
        }
        return result;
    }
}
