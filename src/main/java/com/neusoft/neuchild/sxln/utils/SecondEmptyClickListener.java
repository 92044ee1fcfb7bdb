package com.neusoft.neuchild.sxln.utils;

import android.view.View;

//空的点击第二按钮事件
class SecondEmptyClickListener implements View.OnClickListener {
    final ShowDialogTask t;

    /**
     * Holds the task that created it; a click performs no action.
     */
    SecondEmptyClickListener(ShowDialogTask t) {
        this.t = t;
    }

    @Override
    public void onClick(View v) {
    }
}
