/*
 * Returns true for every touch, which marks each event as consumed by the view this listener is
 * attached to.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final SeriesDialogActivity owner;

    ConsumeTouchListener(SeriesDialogActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
