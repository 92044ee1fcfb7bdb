package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.neusoft.neuchild.sxln.R;

/**
 * Age range picker: a bar with two draggable thumbs (left = lowest age, right = highest) and a
 * row of preset age buttons. A thumb's left margin maps to an age: margin * 15 / bar width + 3.
 * Dragging is done by LeftThumbTouchListener and RightThumbTouchListener, the presets by
 * AgeClickListener, which animates the thumbs with SliderAnimator.
 */
public class TwoSliderSeekBar extends LinearLayout {

    ScrollContainer scrollContainer;
    RangeBar rangeBar;
    Button leftThumb;
    Button rightThumb;
    boolean isLeftDragging;
    boolean isRightDragging;
    int leftDownX;
    int rightDownX;
    int leftStartMargin;
    int rightStartMargin;
    int lowAge = 3;
    int highAge = 18;
    OnAgeChangeListener onAgeChangeListener;
    // SliderAnimator's targets and steps, set by AgeClickListener.
    int leftTargetMargin;
    int rightTargetMargin;
    int leftStep;
    int rightStep;
    boolean leftForward;
    boolean rightForward;
    final Handler handler = new Handler();
    final Runnable sliderAnimator = new SliderAnimator(this);
    private boolean rightThumbPlaced;

    public TwoSliderSeekBar(Context context) {
        super(context);
        init(context);
    }

    public TwoSliderSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        int thumbSize = dp(40);
        scrollContainer = new ScrollContainer(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        scrollContainer.addView(content);
        addView(scrollContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        FrameLayout track = new FrameLayout(context);
        rangeBar = new RangeBar(context);
        // The right thumb's margin reaches the bar's full width, so the bar leaves room for it.
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(dp(300), dp(6), Gravity.CENTER_VERTICAL);
        barParams.rightMargin = thumbSize;
        track.addView(rangeBar, barParams);
        leftThumb = createThumb(context, track, thumbSize, lowAge);
        rightThumb = createThumb(context, track, thumbSize, highAge);
        leftThumb.setOnTouchListener(new LeftThumbTouchListener(this));
        rightThumb.setOnTouchListener(new RightThumbTouchListener(this));
        content.addView(track, new LayoutParams(LayoutParams.WRAP_CONTENT, thumbSize));

        LinearLayout ages = new LinearLayout(context);
        AgeClickListener ageClickListener = new AgeClickListener(this);
        addAgeButton(ages, R.id.age_kindergarten, "幼儿园", ageClickListener);
        addAgeButton(ages, R.id.age_primary_school_low, "小学（低）", ageClickListener);
        addAgeButton(ages, R.id.age_primary_school_high, "小学（高）", ageClickListener);
        addAgeButton(ages, R.id.age_junior_middle_school, "初中", ageClickListener);
        addAgeButton(ages, R.id.age_high_school, "高中", ageClickListener);
        content.addView(ages);
    }

    private Button createThumb(Context context, FrameLayout track, int size, int age) {
        Button thumb = new Button(context);
        thumb.setText(String.valueOf(age));
        thumb.setPadding(0, 0, 0, 0);
        track.addView(thumb, new FrameLayout.LayoutParams(size, size));
        return thumb;
    }

    private void addAgeButton(LinearLayout row, int id, String text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(listener);
        row.addView(button);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Once the bar has a width, the right thumb starts at its end (the highest age).
        FrameLayout.LayoutParams rightParams = (FrameLayout.LayoutParams) rightThumb.getLayoutParams();
        if (!rightThumbPlaced && rangeBar.getWidth() > 0) {
            rightThumbPlaced = true;
            rightParams.leftMargin = rangeBar.getWidth();
            rightThumb.setLayoutParams(rightParams);
            rangeBar.updateRange(((FrameLayout.LayoutParams) leftThumb.getLayoutParams()).leftMargin,
                    rightParams.leftMargin);
        }
    }

    public void setOnAgeChangeListener(OnAgeChangeListener listener) {
        this.onAgeChangeListener = listener;
    }

    /**
     * Told the lowest and highest age after each drag step or preset click.
     */
    public interface OnAgeChangeListener {
        void onAgeChanged(int lowAge, int highAge);
    }

    /**
     * The horizontal scroller around the bar; scrolling is turned off while a thumb is dragged.
     */
    static class ScrollContainer extends HorizontalScrollView {
        private boolean scrollEnabled = true;

        ScrollContainer(Context context) {
            super(context);
        }

        void setScrollEnabled(boolean enabled) {
            this.scrollEnabled = enabled;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return scrollEnabled && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return scrollEnabled && super.onTouchEvent(ev);
        }
    }

    /**
     * The bar, with the chosen range (between the two thumbs' margins) highlighted.
     */
    static class RangeBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int rangeLeft;
        private int rangeRight;

        RangeBar(Context context) {
            super(context);
        }

        void updateRange(int left, int right) {
            rangeLeft = left;
            rangeRight = right;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            paint.setColor(Color.LTGRAY);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            paint.setColor(Color.rgb(0xff, 0x99, 0x00));
            canvas.drawRect(Math.max(0, rangeLeft), 0, Math.min(getWidth(), rangeRight), getHeight(), paint);
        }
    }
}
