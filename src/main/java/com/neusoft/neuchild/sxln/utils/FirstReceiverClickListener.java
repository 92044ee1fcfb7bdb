/*
 * No-op click handler that stores a NetStateChangeReceiver; onClick neither reads the receiver nor
 * does anything.
 */
package com.neusoft.neuchild.sxln.utils;

import android.view.View;

// 空的点击第一按钮事件
class FirstReceiverClickListener implements android.view.View.OnClickListener {
    final NetStateChangeReceiver receiver;

    FirstReceiverClickListener(NetStateChangeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(View v) {
    }
}
