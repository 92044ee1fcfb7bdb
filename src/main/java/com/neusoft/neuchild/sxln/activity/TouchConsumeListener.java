/*
 * Touch listener that returns true for every event, so each touch on its view is consumed there
 * and goes no further.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener {
    final SeriesDialogForPadActivity activity;

    TouchConsumeListener(SeriesDialogForPadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
