/*
 * Routes the activity's back event to onLoginDone with isBackEvent false, so hardware back leaves
 * the login page.
 */
package com.neusoft.neuchild.sxln.fragment;

import com.neusoft.neuchild.sxln.activity.UserCentreActivity;

class LoginFragmentCallback implements UserCentreActivity.BackListener {
    final LoginFragment owner;

    LoginFragmentCallback(LoginFragment args) {
        owner = args;
    }

    @Override
    public void handleBack() {
        owner.onLoginDone(false);
    }
}
