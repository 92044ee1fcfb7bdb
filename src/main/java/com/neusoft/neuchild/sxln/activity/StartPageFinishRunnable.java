/*
 * Ends the splash by closing the shared wait dialog and then asking the activity to start the next
 * screen.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.utils.DialogUtils;

/**
 * 闪屏页结束
 */
class StartPageFinishRunnable implements Runnable {

    final StartPageActivity activity;

    StartPageFinishRunnable(StartPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DialogUtils.dismissWaitDialog();
        activity.startNextActivity();
    }

}
