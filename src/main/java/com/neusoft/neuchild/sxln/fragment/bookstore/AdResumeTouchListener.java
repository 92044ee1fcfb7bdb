/*
 * On pads, any touch cancels the pending ViewPager auto-scroll, and lifting the finger reschedules
 * it after 10000 ms. Both steps run only when resumeCount shows at least two ads.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.view.MotionEvent;
import android.view.View;

//pad
class AdResumeTouchListener implements View.OnTouchListener {

    final AdBannerTask owner;

    AdResumeTouchListener(AdBannerTask owner) {
        this.owner = owner;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (owner.fragment.resumeCount >= 2) {
            owner.fragment.handlerTwo.removeCallbacks(owner.fragment.scrollTask);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                if(owner.fragment.resumeCount >= 2) {
                    owner.fragment.handlerTwo.postDelayed(owner.fragment.scrollTask, 10000);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Returns false so the pager still receives the swipe.
        return false;
    }
}
