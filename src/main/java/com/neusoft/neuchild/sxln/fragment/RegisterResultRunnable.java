/*
 * Applies the result of a code check to the registration screen after dismissing the wait dialog.
 * Status code 0 sets pendingCheck and looks up the user by the mobile number. A found user becomes
 * the logged-in user, is saved with login state 1, and its account name, if not null, goes to
 * onMessage. Any other status clears the password and shows the returned error, or a default
 * mismatch message when the error is empty.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.widget.Toast;

import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.ValidationMobileModel;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class RegisterResultRunnable implements Runnable {
    final CheckCodeTask owner;
    private final ValidationMobileModel val;
    private final String mobileNumber;

    RegisterResultRunnable(CheckCodeTask checkCodeTask, ValidationMobileModel validationMobileModel, String mobile) {
        this.owner = checkCodeTask;
        this.val = validationMobileModel;
        this.mobileNumber = mobile;
    }

    @Override
    public void run() {
        DialogUtils.dismissWaitDialog();

        if (val.statuscode.equals("0")) {
            owner.fragment.pendingCheck = true;

            owner.fragment.user = owner.fragment.userManager.findUserByPhone(mobileNumber);
            if (owner.fragment.user == null) {
                ToastHelper.showToast(owner.fragment.context, "注册成功，请进行登录！", Toast.LENGTH_SHORT);
            } else {
                // logout runs before the found user is given login state 1 and saved, so the
                // previous session ends first.
                owner.fragment.userManager.logout();
                owner.fragment.user.setLoginState(1);
                owner.fragment.userManager.saveUser(owner.fragment.user);
                String message = AppUtils.getAccountName(owner.fragment.user);
                if (message != null) {
                    owner.fragment.onMessage(message);
                }
            }

        } else {
            owner.fragment.clearPassword();
            if (val.error.isEmpty()) {
                ToastHelper.showToast(owner.fragment.context, "注册失败， 验证码与手机号不匹配！", Toast.LENGTH_SHORT);
            } else {
                ToastHelper.showToast(owner.fragment.context, val.error, Toast.LENGTH_SHORT);
            }
        }
    }
}
