/*
 * Runs on the looper PurchaseHelper passes (the main looper), so worker threads change the UI only
 * by sending codes. 13 shows and 14 dismisses the loading dialog, 25 dismisses it and shows the
 * guest-user toast, 23 shows a long toast of the String in obj, and 1000 forwards arg1 and obj to
 * the purchase listener. Other codes are ignored.
 */
package com.neusoft.neuchild.sxln.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;

class UiMessageHandler extends Handler {
    
    final PurchaseHelper purchaseHelper;

    UiMessageHandler(PurchaseHelper purchaseHelper, Looper looper) {
        super(looper);
        this.purchaseHelper = purchaseHelper;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 13:
            DialogUtils.showLoadingDialog(purchaseHelper.context);
            break;
        case 14:
            DialogUtils.dismissWaitDialog();
            break;
        case 1000:
            if (purchaseHelper.purchaseListener != null) {
                // obj must be a Bundle or null; buySeries sends null.
                purchaseHelper.purchaseListener.onResult(msg.arg1, (Bundle) msg.obj);
            }
            break;
        case 25:
            DialogUtils.dismissWaitDialog();
            ToastHelper.showToast(purchaseHelper.context, purchaseHelper.context.getResources().getString(R.string.str_store_temp_user_error),
                    Toast.LENGTH_SHORT);
            break;
        case 23:
            ToastHelper.showToast(purchaseHelper.context, (String) msg.obj, Toast.LENGTH_LONG);
            break;
        }

    }
}
