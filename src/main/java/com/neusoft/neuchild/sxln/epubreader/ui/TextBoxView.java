/*
 * Drawable that paints one string inside its bounds, aligned on each axis by a chosen type, using
 * a Paint callers can style. Every setter calls invalidateSelf so the host redraws.
 */
package com.neusoft.neuchild.sxln.epubreader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class TextBoxView extends Drawable{

    /**
     * TOP and LEFT share 1, CENTER is 2 for both axes, and BOTTOM and RIGHT share 3; any other
     * value leaves the text at the top-left corner.
     */
    public static final int TOP = 1;
    public static final int BOTTOM = 3;
    public static final int CENTER = 2;
    public static final int LEFT = 1;
    public static final int RIGHT = 3;

    private final Paint painter = new Paint();

    private String text = "";
    /**
     * Both alignment defaults are 1, so text starts at the top-left corner.
     */
    private int verticalType = 1;
    private int horizontalType = 1;

    private final Context context;

    public TextBoxView(Context context) {
        this.context = context;
    }

    public Paint getPaint() {
        return painter;
    }

    public void setVerticalType(int type) {
        verticalType = type;
        invalidateSelf();
    }

    public void setHorizontalType(int type) {
        horizontalType = type;
        invalidateSelf();
    }

    public void setText(String text) {
        this.text = text;
        invalidateSelf();
    }

    /**
     * Null or empty text draws nothing.
     */
    public void draw(Canvas canvas) {
        if (!TextUtils.isEmpty(text)) doPaint(canvas, text, new RectF(getBounds()),
            horizontalType, verticalType, painter);
    }

    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setAlpha(int alpha) {
        painter.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter cf) {
        painter.setColorFilter(cf);
    }

    private static void doPaint(Canvas canvas, String text, RectF rect, int orderH, int orderV,
        Paint painter) {
        painter.setTextAlign(Paint.Align.LEFT);
        Rect textRect = new Rect();
        painter.getTextBounds(text, 0, text.length(), textRect);
        // textRect.top is the ink's negative offset above the baseline; subtracting it when
        // drawing puts the top of the glyphs at y instead of the baseline.
        float offsetY = textRect.top;
        float x = rect.left;
        float y = rect.top;
        if (orderH == LEFT) {
            x = rect.left;
        } else if (orderH == CENTER) {
            // Example: bounds 100 wide at left 0 and text 40 wide give x = 30.
            x = rect.left + (rect.width() - textRect.width()) / 2f;
        } else if (orderH == RIGHT) {
            x = rect.right - textRect.width();
        }
        if (orderV == TOP) {
            y = rect.top;
        } else if (orderV == CENTER) {
            // Vertical placement uses the paint's text size, not the measured glyph height, so
            // centering depends on the font size.
            y = rect.top + (rect.height() - painter.getTextSize()) / 2f;
        } else if (orderV == BOTTOM) {
            y = rect.bottom - painter.getTextSize();
        }
        canvas.drawText(text, x, y - offsetY, painter);
    }
}
