/*
 * Clears the login fragment's loggingIn flag once the one-second debounce posted by the
 * find-password tap has passed.
 */
package com.neusoft.neuchild.sxln.fragment;

class FindPasswordResetRunnable implements Runnable {
    final FindPasswordClickListener owner;

    FindPasswordResetRunnable(FindPasswordClickListener args) {
        owner = args;
    }

    @Override
    public void run() {
        owner.owner.loggingIn = false;
    }
}
