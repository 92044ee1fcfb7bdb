/*
 * A ScrollView that calls onBottomReached once the bottom of its first child comes into view.
 * Touch events and scroll changes both check the position, and the armed flag limits this to one
 * call per gesture. Any touch other than a release disarms it, a release re-arms it, and firing
 * disarms it again, so a fling after release can still trigger it.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class BorderScrollView extends ScrollView {

    private BottomReachListener listener;

    private boolean armed = true;

    private View contentView;

    public BorderScrollView(Context context) {
        super(context);
    }

    public BorderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        notifyIfAtBottom();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {// 手指离开后状态为 可再次触发
            armed = true;
        } else {
            armed = false;
        }
        notifyIfAtBottom();
        return super.onTouchEvent(ev);
    }

    private void notifyIfAtBottom() {
        // Skipped while a finger is down or after firing. With content 1500 tall in a 500-tall
        // view, it fires once scrollY reaches 1000.
        if (!armed) {
            return;
        }
        if (contentView == null) {
            return;
        }
        // 内容底部已进入可见区域时通知监听器
        if (contentView.getMeasuredHeight() <= getScrollY() + getHeight()) {
            if (listener != null) {
                this.listener.onBottomReached();
                armed = false;// 进入本循环，则不需要再设触发动作
            }

        }
    }

    public void setListener(BottomReachListener listener) {
        this.listener = listener;
        if (listener != null) {
            // The first child is captured only when a non-null listener is set, so this must be
            // called after the child is attached. Otherwise nothing fires until a later call
            // captures it.
            if (contentView == null) {
                this.contentView = this.getChildAt(0);
            }
        }
    }

    public interface BottomReachListener {
        public void onBottomReached();
    }
}
