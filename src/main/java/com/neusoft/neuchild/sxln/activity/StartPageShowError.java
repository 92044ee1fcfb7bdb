/*
 * Shows a status model's error text as a short toast on the splash screen. The model is captured
 * at construction, and its error text is read only when the runnable runs.
 */
package com.neusoft.neuchild.sxln.activity;

import android.widget.Toast;

import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.BaseModel;

/**
 * 闪屏页显示错误消息
 */
class StartPageShowError implements Runnable {

    final StartPageActivity activity;
    private final BaseModel model;

    StartPageShowError(StartPageActivity activity, BaseModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void run() {
        ToastHelper.showToast(activity.context, model.getError(), Toast.LENGTH_SHORT);
    }

}
