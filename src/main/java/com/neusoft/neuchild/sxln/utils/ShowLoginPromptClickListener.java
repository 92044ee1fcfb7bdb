package com.neusoft.neuchild.sxln.utils;

import android.view.View;

// 空点击事件
class ShowLoginPromptClickListener implements View.OnClickListener {
    final ShowLoginPromptTask l;

    /**
     * Holds the task that created it; a click performs no action.
     */
    ShowLoginPromptClickListener(ShowLoginPromptTask l) {
        this.l = l;
    }

    @Override
    public void onClick(View v) {
    }
}
