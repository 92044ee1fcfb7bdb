package com.neusoft.neuchild.sxln.utils;

import android.view.View;

// 空的点击事件
class EmptyClickListener implements android.view.View.OnClickListener {
    final LoginPromptTask t;

    EmptyClickListener(LoginPromptTask t) {
        this.t = t;
    }

    @Override
    public void onClick(View v) {
    }
}
