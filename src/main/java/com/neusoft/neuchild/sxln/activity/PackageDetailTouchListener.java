/*
 * Touch listener that, while the load button is visible, hides it and shows the price button
 * again, undoing the swap made by PackageDetailToggleClickListener.
 */
package com.neusoft.neuchild.sxln.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class PackageDetailTouchListener implements View.OnTouchListener {

    final PackageDetailActivity activity;

    PackageDetailTouchListener(PackageDetailActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.loadButton.getVisibility() == View.VISIBLE) {
            activity.loadButton.setVisibility(View.GONE);
            activity.priceButton.setVisibility(View.VISIBLE);
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
