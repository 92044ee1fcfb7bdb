/*
 * Forwards a tap on the login button to onClickLogin, which checks the input and debounces
 * repeated taps.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.view.View;

class LoginButtonClickListener implements View.OnClickListener {
    final LoginFragment owner;

    LoginButtonClickListener(LoginFragment args) {
        owner = args;
    }

    @Override
    public void onClick(View v) {
        owner.onClickLogin();
    }
}
