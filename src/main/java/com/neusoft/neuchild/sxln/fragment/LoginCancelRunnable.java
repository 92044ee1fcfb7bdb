/*
 * Posted when account verification fails. It clears the password field and then closes the wait
 * dialog.
 */
package com.neusoft.neuchild.sxln.fragment;

import com.neusoft.neuchild.sxln.utils.DialogUtils;

class LoginCancelRunnable implements Runnable {
    final LoginFragment owner;

    LoginCancelRunnable(LoginFragment args) {
        owner = args;
    }

    @Override
    public void run() {
        owner.onRequestFailed();
        DialogUtils.dismissWaitDialog();
    }
}
