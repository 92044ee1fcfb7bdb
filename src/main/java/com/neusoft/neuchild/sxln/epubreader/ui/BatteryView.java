/*
 * Draws a battery icon as a Drawable: an outline image, with a fill image over it whose width
 * follows a charge level from 0 to 100. setBatterLevel and setColor change the state and ask for a
 * redraw. draw lays both images out from the top-left of the bounds, shrunk by scale.
 * getScaledWidth and getScaledHeight report that drawn size, while the intrinsic sizes stay
 * unscaled.
 */
package com.neusoft.neuchild.sxln.epubreader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.neusoft.neuchild.sxln.R;

/**
 * 电池视图
 */
public class BatteryView extends Drawable {
    private final Context context;
    private final Drawable drawableBattery;
    private final Drawable drawablePower;

    /**
     * Charge percentage, kept within 0 to 100 by setBatterLevel. It starts at 0, so the fill shows
     * only its minimum width.
     */
    private int level = 0;
    /**
     * Shrink factor used by draw and the getScaled sizes. setScale does not invalidate, so the new
     * size shows on the next redraw.
     */
    private float scale = 0.8f;

    public BatteryView(Context context) {
        this.context = context;
        drawableBattery = this.context.getResources().getDrawable(
                R.drawable.general_battery);
        drawablePower = this.context.getResources().getDrawable(
                R.drawable.general_battery_power);

    }

    /**
     * 设置电量
     *
     */
    public void setBatterLevel(int level) {
        // The check compares the raw argument with the clamped value. Passing 150 twice stores 100
        // both times and invalidates both times.
        if (this.level != level) {
            this.level = Math.max(0, Math.min(level, 100));
            invalidateSelf();
        }
    }

    /**
     * 设置电量颜色
     *
     */
    public void setColor(int color) {
        drawableBattery.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        drawablePower.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect rect = getBounds();
        Rect drawRect = new Rect();

        // With a 50x24 outline and scale 0.8, the battery is drawn at 40x19 pixels from the
        // bounds' top-left.
        int widht = (int) (drawableBattery.getIntrinsicWidth() * scale);
        int height = (int) (drawableBattery.getIntrinsicHeight() * scale);
        drawRect.left = rect.left;
        drawRect.top = rect.top;
        drawRect.right = drawRect.left + widht;
        drawRect.bottom = drawRect.top + height;

        drawableBattery.setBounds(drawRect);
        drawableBattery.draw(canvas);

        // The fill is right-aligned inside the outline. For width 40 and level 50 the fill is
        // round(20.0) = 20 wide, so left moves 20 in. At level 0, the fill image's own width (say
        // 6) is the minimum, so a sliver still shows.
        drawRect.left = widht
                - Math.max(drawablePower.getIntrinsicWidth(),
                Math.round(level * widht / 100f)) + drawRect.left;

        drawablePower.setBounds(drawRect);
        drawablePower.draw(canvas);
    }

    @Override
    public int getIntrinsicHeight() {
        // Unscaled size of the outline image; getScaledHeight gives the height actually drawn.
        return drawableBattery.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return drawableBattery.getIntrinsicWidth();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public int getScaledHeight() {
        return (int) (getIntrinsicHeight() * scale);
    }

    public int getScaledWidth() {
        return (int) (getIntrinsicWidth() * scale);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Forwarded to both images, so it replaces any tint set by setColor.
        drawableBattery.setColorFilter(cf);
        drawablePower.setColorFilter(cf);
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
