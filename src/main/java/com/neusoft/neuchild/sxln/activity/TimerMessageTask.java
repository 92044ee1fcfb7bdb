/*
 * Timer task that sends an empty message with code 100 to the WebViewActivity's handler on each
 * run.
 */
package com.neusoft.neuchild.sxln.activity;

import java.util.TimerTask;

/**
 * 定時器任務：推送消息
 * 
 * @see WebViewActivity
 */
class TimerMessageTask extends TimerTask {
    final WebViewActivity activity;

    TimerMessageTask(final WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(100);
    }
}
