/*
 * Handles a tap on the login screen's find-password link. It hides the keyboard and, unless a tap
 * is already being debounced, switches to the forgot-password page.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.DialogUtils;

class FindPasswordClickListener implements View.OnClickListener {
    final LoginFragment owner;

    FindPasswordClickListener(LoginFragment args) {
        owner = args;
    }

    @Override
    public void onClick(View v) {
        owner.hideKeyboard(v);
        // Shares loggingIn with the login and register taps, so any one of them blocks all three
        // for one second.
        if (!owner.loggingIn) {
            owner.loggingIn = true;
            DialogUtils.handler.postDelayed(new FindPasswordResetRunnable(this), 1000);
            if (owner.switchListener != null) {
                owner.switchListener.switchFragment(LoginContainerFragment.PAGE_FORGET_PWD, null, owner);
            }
        }
    }
}
