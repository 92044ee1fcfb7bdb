/*
 * Opens the register page from login after hiding the keyboard. The shared loggingIn flag blocks
 * repeat taps, and any login or find-password tap, for one second.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.DialogUtils;

class RegisterClickListener implements View.OnClickListener {
    final LoginFragment owner;

    RegisterClickListener(LoginFragment args) {
        owner = args;
    }

    @Override
    public void onClick(View v) {
        owner.hideKeyboard(v);
        if (!owner.loggingIn) {
            owner.loggingIn = true;
            DialogUtils.handler.postDelayed(new RegisterClickResetRunnable(this), 1000);
            if (owner.switchListener != null) {
                owner.switchListener.switchFragment(LoginContainerFragment.PAGE_REGISTER, null, owner);

            }
        }
    }
}
