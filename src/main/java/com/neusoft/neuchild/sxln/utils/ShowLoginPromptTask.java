/*
 * Runnable posted by downloadBook for a guest with enough free space; it shows the register dialog
 * with click and cancel listeners bound to itself.
 */
package com.neusoft.neuchild.sxln.utils;

import android.content.Context;

class ShowLoginPromptTask implements Runnable {
    private final Context context;

    ShowLoginPromptTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        DialogUtils.showRegisterDialog(new LoginPromptClickListener(this, context),
                new LoginPromptCancelListener(this));
    }
}
