/*
 * Shows one toast with the stored context and message when run; DialogUtils.showToast posts it to
 * its handler, so the toast runs on that handler's thread.
 */
package com.neusoft.neuchild.sxln.utils;

import android.content.Context;

import com.neusoft.neuchild.sxln.customerview.ToastHelper;

class ToastRunnable implements Runnable {

    private final String message;
    private final Context context;

    ToastRunnable(Context context, String message){
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        ToastHelper.showToast(context, message, 1000);
    }

}
