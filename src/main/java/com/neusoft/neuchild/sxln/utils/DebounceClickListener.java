/*
 * Click listener gated by the shared AppUtils.debouncing flag. While the flag is set, a click runs
 * the callback. Otherwise the click only sets the flag and starts a new Timer, which clears the
 * flag after 500 ms.
 */
package com.neusoft.neuchild.sxln.utils;

import android.view.View;

import java.util.Timer;

class DebounceClickListener implements View.OnClickListener {
    private final AppUtils.ActionCallback listener;

    DebounceClickListener(AppUtils.ActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (AppUtils.debouncing) {
            this.listener.onAction();
            return;
        }
        AppUtils.debouncing = true;
        new Timer().schedule(new ResetDebounceTask(), 500);
    }
}
