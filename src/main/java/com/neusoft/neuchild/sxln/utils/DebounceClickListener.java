package com.neusoft.neuchild.sxln.utils;

import android.view.View;

import java.util.Timer;

class DebounceClickListener implements View.OnClickListener {
    private final StorageUtils.ActionCallback listener;

    DebounceClickListener(StorageUtils.ActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The callback runs only for a click that lands within 500 ms of an earlier one. The first
        // click only opens the window.
        if (StorageUtils.debouncing) {
            this.listener.onAction();
            return;
        }
        StorageUtils.debouncing = true;
        new Timer().schedule(new ResetDebounceTask(), 500);
    }
}
