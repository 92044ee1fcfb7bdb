/*
 * Handles logout confirmation. After the click sound it closes the dialog and calls the
 * application's onSyncStart. It then clears DialogUtils' current activity and broadcasts the
 * "com.neusoft.nuechild.finish" action to registered receivers. Finally it resets the
 * application's loaded count, searching flag and logged-in flag.
 */
package com.neusoft.neuchild.sxln.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.neusoft.neuchild.sxln.activity.MainApplication;

class LogoutConfirmListener implements View.OnClickListener {
    private final Activity activity;
    private final Dialog dialog;

    LogoutConfirmListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppUtils.playClickSound(this.activity);
        this.dialog.dismiss();
        ((MainApplication) this.activity.getApplication()).onSyncStart();
        DialogUtils.setCurrentActivity(null);
        this.activity.getApplicationContext().sendBroadcast(new Intent("com.neusoft.nuechild.finish"));
        ((MainApplication) this.activity.getApplication()).setLoadedCount(0);
        ((MainApplication) this.activity.getApplication()).setSearching(false);
        ((MainApplication) this.activity.getApplication()).setLoggedIn(false);
    }
}
