/*
 * Shows an image fitted inside a 6 dp padding and, only while setSelectedState(true) holds, draws
 * an orange ring centred over it.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One avatar choice in the avatar picker: the icon, with a ring around it while selected.
 */
public class CustomHeaderView extends ImageView {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean selectedState;

    public CustomHeaderView(Context context) {
        this(context, null);
    }

    public CustomHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(padding / 2f);
        ringPaint.setColor(Color.rgb(0xff, 0x99, 0x00));
    }

    public void setHeaderResource(int resId) {
        setImageResource(resId);
    }

    /**
     * The ring follows only this flag, so calling setSelected directly changes the selected state
     * but draws no ring.
     */
    public void setSelectedState(boolean selected) {
        this.selectedState = selected;
        setSelected(selected);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selectedState) {
            // Taking the stroke width off keeps the ring's outer edge on the shorter side.
            // Example: a 100 px square with a 6 px stroke gives radius 47, and the stroke reaches
            // 50.
            float radius = (Math.min(getWidth(), getHeight()) - ringPaint.getStrokeWidth()) / 2;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, ringPaint);
        }
    }
}
