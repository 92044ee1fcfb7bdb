/*
 * Shows the activity's resultMessage as a short toast through ToastHelper. The field is read when
 * the runnable runs, not when it is constructed.
 */
package com.neusoft.neuchild.sxln.activity;

import android.widget.Toast;

import com.neusoft.neuchild.sxln.customerview.ToastHelper;

/**
 * 显示结果消息
 */
class StartPageShowAd implements Runnable {

    final StartPageActivity activity;

    StartPageShowAd(StartPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastHelper.showToast(activity.context, activity.resultMessage, Toast.LENGTH_SHORT);
    }

}
