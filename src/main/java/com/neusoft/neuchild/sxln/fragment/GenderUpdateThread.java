/*
 * Sends the chosen gender to the server on a background thread, then posts the outcome to the main
 * handler.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.text.TextUtils;

import com.neusoft.neuchild.sxln.data.BaseModel;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

class GenderUpdateThread extends Thread {
    final GenderSelectFragment fragment;

    GenderUpdateThread(GenderSelectFragment args) {
        fragment = args;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", "" + fragment.user.getUserId());
        // The password is hashed and sent only when it is present; user_id and gender are always
        // sent.
        if (!TextUtils.isEmpty(fragment.user.getPassword())) {
            params.put("password", AppUtils.encodePassword(fragment.user.getPassword()));
        }


        params.put("gender", "" + fragment.gender);


        BaseModel model = fragment.updateManager.setUserInfo(params);
        // The wait dialog is dismissed before branching, so it closes on both success and failure.
        DialogUtils.dismissWaitDialog();
        // Status code "0" counts as success. Any other code goes to the error runnable along with
        // the model.
        if (model.getStatuscode().equals("0")) {
            DialogUtils.handler.post(new GenderUpdateSuccessRunnable(this));
        } else {
            DialogUtils.handler.post(new GenderUpdateErrorRunnable(this, model));
        }
    }
}
