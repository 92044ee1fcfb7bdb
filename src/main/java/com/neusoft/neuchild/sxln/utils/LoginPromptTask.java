/*
 * Shows the register dialog: one button opens the user centre's register page, and the other does
 * nothing.
 */
package com.neusoft.neuchild.sxln.utils;

import android.content.Context;

class LoginPromptTask implements Runnable {
    private final Context context;

    LoginPromptTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        DialogUtils.showRegisterDialog(new OpenUserCentreClickListener(this, context), new EmptyClickListener(this));
    }
}
