/*
 * Runnable that re-enables the held view each time it runs.
 */
package com.neusoft.neuchild.sxln.utils;

import android.view.View;

class EnableViewRunnable implements Runnable {
    private final View view;

    EnableViewRunnable(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.setEnabled(true);
    }
}
