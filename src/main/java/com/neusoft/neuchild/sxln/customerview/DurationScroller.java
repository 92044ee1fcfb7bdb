/*
 * A Scroller whose scroll animations always last one settable duration, whatever duration callers
 * pass.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 设置滚动延时器
 */
@SuppressLint("NewApi")
public class DurationScroller extends Scroller {
    /**
     * Given in milliseconds, as Scroller durations are, with a default of one second.
     */
    private int duration =1000;

    public DurationScroller(Context context) {
        super(context);

    }


    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);

    }


    public DurationScroller(Context context, Interpolator interpolator,
                            boolean flywheel) {
        super(context, interpolator, flywheel);

    }


    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration is ignored, so code that computes its own timing still animates
        // for this.duration.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }


    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }


    /**
     * Only scrolls started after this call use the new value. A scroll already running keeps its
     * length.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }


    /** Scroller.getDuration() is final, so the setting is read back under another name. */
    public int getScrollDuration() {
        return this.duration;
    }
}
