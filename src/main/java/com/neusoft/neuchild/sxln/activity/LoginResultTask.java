/*
 * Shows the outcome of a book store login: the wait dialog is dismissed first, then a success or
 * error toast is shown. It reaches the activity through the chain of enclosing owners that starts
 * at BookStoreLoginThread.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.BaseModel;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class LoginResultTask implements Runnable {

    final BookStoreLoginThread outer;
    private final BaseModel model;

    LoginResultTask(BookStoreLoginThread owner, BaseModel model) {
        this.outer = owner;
        this.model = model;
    }

    @Override
    public void run() {
        DialogUtils.dismissWaitDialog();
        // Both "successful" and "0" count as success, and putting the constant first in equals
        // also handles a null status code.
        if ("successful".equals(model.getStatuscode()) || "0".equals(model.getStatuscode())) {
            // On success the cached user is reloaded from userDao and the web container is hidden.
            outer.client.runnable.thread.activity.currentUser = outer.client.runnable.thread.activity.userDao.getCurrentUser();
            outer.client.runnable.thread.activity.webContainer.setVisibility(View.GONE);
            ToastHelper.showToast(outer.client.runnable.thread.activity.context,
                    outer.client.runnable.thread.activity.getString(R.string.login_success), Toast.LENGTH_SHORT);
        } else {
            // A failure shows the model's own error text.
            ToastHelper.showToast(outer.client.runnable.thread.activity.context, model.getError(), Toast.LENGTH_SHORT);
        }
    }
}
