/*
 * Turns result codes sent to PurchaseHelper.handler into alert dialogs titled with pay_hint, with
 * each code choosing the body text. PurchaseHelper creates it in a field initializer without a
 * Looper, so it runs on the looper of the thread that constructs the helper.
 */
package com.neusoft.neuchild.sxln.utils;

import android.os.Handler;
import android.os.Message;

import com.neusoft.neuchild.sxln.R;

class PayResultHandler extends Handler {
    
    final PurchaseHelper purchaseHelper;

    PayResultHandler(PurchaseHelper purchaseHelper) {
        this.purchaseHelper = purchaseHelper;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // PurchaseVerifyTask sends this after a series purchase is submitted successfully; it
        // sends 4006 when that submission fails.
        case 9000:
            AppUtils.showAlert(purchaseHelper.context, purchaseHelper.context.getResources().getString(R.string.pay_hint),
                    purchaseHelper.context.getResources().getString(R.string.pay_succeed), R.drawable.infoicon);
            break;
        case 4006:
            AppUtils.showAlert(purchaseHelper.context, purchaseHelper.context.getResources().getString(R.string.pay_hint),
                    purchaseHelper.context.getResources().getString(R.string.pay_failed), R.drawable.infoicon);
            break;
        case 6002:
            AppUtils.showAlert(purchaseHelper.context, purchaseHelper.context.getResources().getString(R.string.pay_hint),
                    purchaseHelper.context.getResources().getString(R.string.net_error), R.drawable.infoicon);
            break;
        // 6001 shows nothing.
        case 6001:
            break;
        // Only this case also closes the wait dialog. PurchaseRequestTask and PurchaseVerifyTask
        // send it for status codes they do not otherwise handle.
        case 9002:
            DialogUtils.dismissWaitDialog();
            AppUtils.showAlert(purchaseHelper.context, purchaseHelper.context.getString(R.string.pay_hint),
                    purchaseHelper.context.getString(R.string.buy_failed_sys), R.drawable.infoicon);
            break;
        case -2:
            AppUtils.showAlert(purchaseHelper.context, purchaseHelper.context.getString(R.string.pay_hint),
                    purchaseHelper.context.getString(R.string.buy_failed), R.drawable.infoicon);
            break;
        default:
            // Any other code shows buy_failed_code followed by the helper's current errorCode
            // string.
            AppUtils.showAlert(purchaseHelper.context, purchaseHelper.context.getResources().getString(R.string.pay_hint),
                    new StringBuilder(String.valueOf(purchaseHelper.context.getResources().getString(R.string.buy_failed_code))).append(purchaseHelper.errorCode).toString(), R.drawable.infoicon);
            break;
        }
        super.handleMessage(msg);
    }
}
