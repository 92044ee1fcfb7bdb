package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class FlingGallery extends Gallery {


    public FlingGallery(Context context) {
        super(context);
    }

    private boolean isRightward(MotionEvent e1, MotionEvent e2){
        return e2.getX() > e1.getX();
    }

    // Moves by a single item per fling by simulating a D-pad key press
    @Override
    public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A rightward swipe maps to DPAD_LEFT, so dragging content right shows the previous item.
        // Returning true consumes the fling.
        onKeyDown(isRightward(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }
}
