package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Download progress drawn as a ring over the book cover: a faint full circle with an arc from the
 * top, clockwise, for the progress (0..max, 100 by default). setProgress may be called off the UI
 * thread (ProgressBar posts the redraw).
 */
public class RoundProgressBar extends ProgressBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(width, height);
        if (diameter <= 0) {
            return;
        }
        float ringWidth = diameter / 10;
        paint.setStrokeWidth(ringWidth);
        float left = getPaddingLeft() + (width - diameter) / 2 + ringWidth / 2;
        float top = getPaddingTop() + (height - diameter) / 2 + ringWidth / 2;
        oval.set(left, top, left + diameter - ringWidth, top + diameter - ringWidth);
        paint.setColor(Color.argb(0x66, 0xff, 0xff, 0xff));
        canvas.drawOval(oval, paint);
        int max = getMax();
        if (max > 0) {
            paint.setColor(Color.WHITE);
            canvas.drawArc(oval, -90, 360f * getProgress() / max, false, paint);
        }
    }
}
