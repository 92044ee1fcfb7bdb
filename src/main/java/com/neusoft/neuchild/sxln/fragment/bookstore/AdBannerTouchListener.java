/*
 * On phones, each finger lift restarts the gallery auto-scroll with a 10000 ms delay instead of
 * the usual 5000 ms, so the banner pauses after a manual swipe.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.view.MotionEvent;
import android.view.View;

//phone
class AdBannerTouchListener implements View.OnTouchListener {

    final AdBannerTask owner;

    AdBannerTouchListener(AdBannerTask owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                owner.fragment.handlerOne.removeCallbacks(owner.fragment.scrollTaskTwo);
                owner.fragment.handlerOne.postDelayed(owner.fragment.scrollTaskTwo, 10000);
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Returning false leaves the event to the gallery, so swipes and item clicks still work.
        return false;
    }

}
