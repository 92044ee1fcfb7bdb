/*
 * A ViewPager whose touch paging can be switched off at runtime.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
    private boolean swipeEnabled =  true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean enable) {
        swipeEnabled = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With swiping off, neither this method nor onInterceptTouchEvent handles touches, so
        // children get every gesture and pages change only through code such as setCurrentItem.
        return this.swipeEnabled ? super.onTouchEvent(event) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.swipeEnabled ? super.onInterceptTouchEvent(event) : false;
    }
}
