/*
 * Handles message 100 by disabling events and closing the widget. It then drops the activity's
 * references to the widget, its entity and the key listener, and requests garbage collection.
 * Every message, including 100, is then passed to the base Handler.
 */
package com.neusoft.neuchild.sxln.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 消息处理Handler
 */
class WebViewHandler extends Handler {

    final WebViewActivity activity;

    WebViewHandler(WebViewActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                activity.enableEvent(false);
                activity.closeWidget();
                activity.widget = null;
                activity.widgetEntity = null;
                activity.keyListener = null;
                System.gc();
                break;
        }
        super.handleMessage(msg);
    }

}
