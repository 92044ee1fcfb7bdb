/*
 * Draws a horizontal slice of the img_slider_selected drawable between startX and endX, stretched
 * over the view's full height. Bitmap columns map in proportion to the view width. A 400-wide view
 * with a 200-wide bitmap and range 100 to 300 draws bitmap columns 50 to 150 at view columns 100
 * to 300. setRange and onSizeChanged both rebuild the two rects, and either one re-decodes the
 * bitmap after recycleBitmap.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.neusoft.neuchild.sxln.R;

public class ClippingImageView extends View {

    /**
     * Decoded when the instance is created; field initialisers run after the superclass
     * constructor, so getResources is available.
     */
    private Bitmap bitmap = BitmapFactory
            .decodeResource(getResources(), R.drawable.img_slider_selected);

    private Rect srcRect, destRect;

    private int startX, endX;

    public ClippingImageView(Context context) {
        super(context);
    }

    public ClippingImageView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public ClippingImageView(Context context, AttributeSet attr, int flag) {
        super(context, attr, flag);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_slider_selected);
        }
        // Multiplying before dividing keeps the integer column mapping precise.
        srcRect = new Rect(startX * bitmap.getWidth() / getWidth(), 0, endX
                * bitmap.getWidth() / getWidth(), bitmap.getHeight());
        destRect = new Rect(startX, 0, endX, getHeight());
    }

    /**
     * 设置显示区域范围
     *
     * @param startX 起始位置
     * @param endX   结束位置
     */
    public void setRange(int startX, int endX) {
        // A reversed range is swapped so the rects never get a negative width.
        if (startX > endX) {
            this.startX = endX;
            this.endX = startX;
        } else {
            this.startX = startX;
            this.endX = endX;
        }
        // Before the first layout the width is 0, so only the range is kept and onSizeChanged
        // builds the rects later.
        if (this.getWidth() != 0) {
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.img_slider_selected);
            }
            srcRect = new Rect(this.startX * bitmap.getWidth() / this.getWidth(), 0, this.endX
                    * bitmap.getWidth() / this.getWidth(), bitmap.getHeight());
            destRect = new Rect(this.startX, 0, this.endX, this.getHeight());
            this.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && destRect != null && srcRect != null) {
            canvas.drawBitmap(bitmap, srcRect, destRect, null);
        }
    }

    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
