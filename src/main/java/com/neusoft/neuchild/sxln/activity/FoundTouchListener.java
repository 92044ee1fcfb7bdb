/*
 * Touch listener that dismisses FoundActivity's share popup on any touch and returns false so the
 * touched view still processes the event.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.MotionEvent;
import android.view.View;

class FoundTouchListener implements View.OnTouchListener {

    final FoundActivity outer;

    FoundTouchListener(FoundActivity activity) {
        outer = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        outer.dismissPopup(outer.sharePopup);
        return false;
    }
}
