/*
 * Posted when the profile update after login fails. It toasts the server's error text, and shows
 * nothing for a null model or a null or empty message.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.widget.Toast;

import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.BaseModel;

class LoginErrorRunnable implements Runnable {
    final LoginRunnable owner;
    private final BaseModel model;

    LoginErrorRunnable(LoginRunnable loginRunnable, BaseModel model) {
        owner = loginRunnable;
        this.model = model;
    }

    @Override
    public void run() {
        if (model != null && model.getError() != null && !model.getError().equals("")) {
            ToastHelper.showToast(owner.owner.context, model.getError(), Toast.LENGTH_SHORT);
        }
    }
}
