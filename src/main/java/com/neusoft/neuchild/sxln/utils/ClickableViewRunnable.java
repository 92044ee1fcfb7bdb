/*
 * Runnable that makes the held view clickable again each time it runs.
 */
package com.neusoft.neuchild.sxln.utils;

import android.view.View;

class ClickableViewRunnable implements Runnable {
    private final View view;

    ClickableViewRunnable(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.setClickable(true);
    }
}
