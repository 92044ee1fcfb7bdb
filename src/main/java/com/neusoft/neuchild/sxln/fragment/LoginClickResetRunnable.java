/*
 * Re-enables login taps by clearing loggingIn one second after onClickLogin sets it.
 */
package com.neusoft.neuchild.sxln.fragment;

class LoginClickResetRunnable implements Runnable {
    final LoginFragment owner;

    LoginClickResetRunnable(LoginFragment args) {
        owner = args;
    }

    @Override
    public void run() {
        owner.loggingIn = false;
    }
}
