/*
 * Touch listener that reports every touch event as handled, so the view it is attached to swallows
 * all touches.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.view.MotionEvent;
import android.view.View;

class OverlayTouchListener implements View.OnTouchListener{
    final BaseFragment owner;

    OverlayTouchListener(BaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
