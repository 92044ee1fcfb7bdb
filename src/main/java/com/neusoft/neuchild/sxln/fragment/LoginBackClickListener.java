/*
 * Handles the login page's back button by ending the page through onLoginDone with isBackEvent
 * true.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.view.View;

class LoginBackClickListener implements View.OnClickListener {
    final LoginFragment owner;

    LoginBackClickListener(LoginFragment args) {
        owner = args;
    }

    @Override
    public void onClick(View v) {
        owner.onLoginDone(true);
    }
}
