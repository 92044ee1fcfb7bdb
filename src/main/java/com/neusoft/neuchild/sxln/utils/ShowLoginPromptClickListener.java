/*
 * No-op click handler that only keeps a reference to the ShowLoginPromptTask passed to its
 * constructor.
 */
package com.neusoft.neuchild.sxln.utils;

import android.view.View;

// 空点击事件
class ShowLoginPromptClickListener implements View.OnClickListener {
    final ShowLoginPromptTask task;

    ShowLoginPromptClickListener(ShowLoginPromptTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
    }
}
