package com.neusoft.neuchild.sxln.utils;

import android.view.View;

// 空的点击第一按钮事件
class FirstReceiverClickListener implements android.view.View.OnClickListener {
    final NetStateChangeReceiver r;

    /**
     * Holds the receiver that created it; a click performs no action.
     */
    FirstReceiverClickListener(NetStateChangeReceiver r) {
        this.r = r;
    }

    @Override
    public void onClick(View v) {
    }
}
