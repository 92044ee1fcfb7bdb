/*
 * Shows the activity's current resultMessage as a short toast, read at run time. It behaves the
 * same as StartPageShowAd.
 */
package com.neusoft.neuchild.sxln.activity;

import android.widget.Toast;

import com.neusoft.neuchild.sxln.customerview.ToastHelper;

/**
 * 显示结果
 */
class StartPageShowToast implements Runnable {

    final StartPageActivity activity;

    StartPageShowToast(StartPageActivity activity) {
        this.activity = activity;
    }

    public void run() {
        ToastHelper.showToast(activity.context, activity.resultMessage, Toast.LENGTH_SHORT);
    }

}
