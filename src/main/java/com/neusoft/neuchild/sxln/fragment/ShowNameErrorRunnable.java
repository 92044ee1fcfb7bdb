/*
 * Shows the given model's error text as a short toast, using the context reached through the
 * owning upload thread.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.widget.Toast;

import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.BaseModel;

class ShowNameErrorRunnable implements Runnable {
    final NicknameUploadThread owner;
    private final BaseModel model;

    ShowNameErrorRunnable(NicknameUploadThread nicknameUploadThread, BaseModel model) {
        owner = nicknameUploadThread;
        this.model = model;
    }

    @Override
    public void run() {
        ToastHelper.showToast(owner.owner.context, model.getError(), Toast.LENGTH_SHORT);
    }
}
