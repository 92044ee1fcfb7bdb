/*
 * Applies the outcome of a send-code request after dismissing the wait dialog. On success it
 * starts checkCodeTimer, clears pendingCheck and shows a toast; on failure it clears the password
 * field.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.widget.Toast;

import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class SendCodeResultRunnable implements Runnable {
    final SendCodeRunnable owner;
    private final boolean success;

    SendCodeResultRunnable(SendCodeRunnable sendCodeRunnable, boolean success) {
        this.owner = sendCodeRunnable;
        this.success = success;
    }

    @Override
    public void run() {
        DialogUtils.dismissWaitDialog();
        if (success) {
            owner.owner.checkCodeTimer.start();
            // pendingCheck returns to false here, and RegisterResultRunnable sets it to true after
            // a successful check.
            owner.owner.pendingCheck = false;
            ToastHelper.showToast(owner.owner.context, "验证码发送成功，请注意查收手机短信！", Toast.LENGTH_SHORT);
        } else {
            owner.owner.clearPassword();
        }
    }
}
