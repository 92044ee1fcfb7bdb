/*
 * Clears the login fragment's loggingIn flag one second after a register tap, which re-enables the
 * login page's buttons.
 */
package com.neusoft.neuchild.sxln.fragment;

class RegisterClickResetRunnable implements Runnable {
    final RegisterClickListener owner;

    RegisterClickResetRunnable(RegisterClickListener args) {
        owner = args;
    }

    @Override
    public void run() {
        owner.owner.loggingIn = false;
    }
}
