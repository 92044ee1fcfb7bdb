/*
 * No-op click handler that ShowDialogTask passes as the first listener of its confirm dialog.
 */
package com.neusoft.neuchild.sxln.utils;

import android.view.View;

// 空的点击第一按钮事件
class FirstEmptyClickListener implements View.OnClickListener {
    final ShowDialogTask task;

    FirstEmptyClickListener(ShowDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
    }
}
