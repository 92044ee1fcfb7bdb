/*
 * Posted to the main handler when the gender update fails. It shows the server model's error text
 * as a short toast, using the fragment's context.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.widget.Toast;

import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.BaseModel;

class GenderUpdateErrorRunnable implements Runnable {
    final GenderUpdateThread owner;
    private final BaseModel model;

    GenderUpdateErrorRunnable(GenderUpdateThread genderUpdateThread, BaseModel model) {
        owner = genderUpdateThread;
        this.model = model;
    }

    @Override
    public void run() {
        ToastHelper.showToast(owner.fragment.context, model.getError(), Toast.LENGTH_SHORT);
    }
}
