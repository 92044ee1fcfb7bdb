/*
 * No-op click handler, passed by LoginPromptTask as the second listener of its register dialog.
 */
package com.neusoft.neuchild.sxln.utils;

import android.view.View;

// 空的点击事件
class EmptyClickListener implements android.view.View.OnClickListener {
    final LoginPromptTask task;

    EmptyClickListener(LoginPromptTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
    }
}
