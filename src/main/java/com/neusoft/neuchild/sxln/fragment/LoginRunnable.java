/*
 * Runs the login on a background thread. It verifies the entered account, sends a profile update
 * and posts a success or error runnable to the main handler. When the previous user was a guest,
 * that guest's gender and age are captured first and sent with the new account's update.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.text.TextUtils;

import com.neusoft.neuchild.sxln.activity.MainApplication;
import com.neusoft.neuchild.sxln.data.BaseModel;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

class LoginRunnable implements Runnable {
    final LoginFragment owner;

    LoginRunnable(LoginFragment args) {
        owner = args;
    }

    @Override
    public void run() {
        String userGender = null;
        int userAge = 0;
        // The guest's values are captured before verifyAccount, because owner.user is replaced
        // with the current user right after verification succeeds.
        if (AppUtils.isGuest(owner.context, owner.user)) {
            userGender = owner.user.getUser_gender();
            // An empty or missing age leaves the age at 0.
            if (!TextUtils.isEmpty(owner.user.getUser_ages())) {
                userAge = owner.parseIntSafe(owner.user.getUser_ages());
            }
        }
        if (owner.verifyAccount(owner.nameInput.getText().toString().trim(), owner.passwordInput
                .getText().toString(), null)) {
            ((MainApplication) owner.context.getApplicationContext()).setLoggedIn(false);

            Map<String, String> params = new HashMap<>();
            owner.user = owner.userManager.getCurrentUser();
            // Gender and age are sent only when a guest's gender was captured. For example, a
            // guest with ages "7" and gender "2" sends birthday 7 and gender 2.
            if (userGender != null) {
                params.put("birthday", "" + userAge);
                params.put("gender", "" + userGender);
            }
            if (!TextUtils.isEmpty(owner.user.getPassword())) {
                params.put("password", AppUtils.encodePassword(owner.user.getPassword()));
            }
            params.put("user_id", String.valueOf(owner.user.getUserId()));
            BaseModel model = owner.updateManager.setUserInfo(params);
            DialogUtils.dismissWaitDialog();
            if (model.getStatuscode().equals("0")) {
                DialogUtils.handler.post(new LoginSuccessRunnable(this, params));
            } else {
                DialogUtils.handler.post(new LoginErrorRunnable(this, model));
            }
            owner.updateManager.setUserInfo(params);

            // On tablets the refresh task is posted to the main handler. Other devices call the
            // done callback directly from this background thread.
            if (AppUtils.isTablet(owner.context)) {
                DialogUtils.handler.post(owner.refreshTask);
            } else if (owner.callback != null) {
                owner.callback.onDone();
            }
        } else {
            DialogUtils.handler.post(owner.errorRunnable);
        }
    }
}
