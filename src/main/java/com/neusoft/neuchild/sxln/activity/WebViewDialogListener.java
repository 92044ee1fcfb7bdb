/*
 * Dialog and page listener for the web view activity. Only onKey does anything; the click, dismiss
 * and page event callbacks are empty.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Activity Callback & Listener
 */
class WebViewDialogListener implements WebViewActivity.PageKeyListener {

    final WebViewActivity activity;

    WebViewDialogListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the menu and search keys so the dialog ignores them. Every other
        // key goes on to default handling.
        if ((KeyEvent.KEYCODE_MENU == keyCode) || (KeyEvent.KEYCODE_SEARCH == keyCode)) {
            return true;
        }
        return false;
    }

    @Override
    public void onPageEvent(Object eventObject) {
    }

}
