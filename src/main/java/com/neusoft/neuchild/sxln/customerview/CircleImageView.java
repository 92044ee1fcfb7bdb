/*
 * Draws its image as a circle with an optional ring border. Each image setter stores a Bitmap,
 * converting other drawables by drawing them onto a new one, and calls updateShader. updateShader
 * builds a BitmapShader, computes the ring and image radii from the view size and border width,
 * and has updateMatrix centre-crop the bitmap into the inner area. onDraw then paints a filled
 * circle with that shader and a stroked circle for the border. Size and border-width changes rerun
 * updateShader.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.neusoft.neuchild.sxln.attr.ProgressBarStyleable;

/**
 * Rounded ImageView
 * 圆形图片(只适用于正方形的布局大小)
 * 
 * 
 */
public class CircleImageView extends ImageView {

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls the superclass setter directly, since the overridden one does nothing for
        // CENTER_CROP and rejects every other type.
        super.setScaleType(DEFAULT_SCALE_TYPE);

        TypedArray a = context.obtainStyledAttributes(attrs,
                ProgressBarStyleable.CIRCLE_IMAGE, defStyle, 0);

        // Index 0 of CIRCLE_IMAGE is the border width and index 1 the border colour, defaulting to
        // 0 and white.
        borderWidth = a.getDimensionPixelSize(0, defaultBorderWidth);
        borderColor = a.getColor(1, DEFAULT_BORDER_COLOR);

        a.recycle();
        // The superclass constructor can call the image setters before this class's field
        // initialisers run, while the paints and rects are still null. updateShader therefore only
        // records pendingUpdate until this point, and the deferred update runs here.
        initialized = true;

        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }
    }
    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // ==============================================================================
    // Private members
    // ==============================================================================

    /**
     * Default Padding.
     */
    private static final int DEFAULT_PADDING = 0;

    /**
     * Default Border Width.
     */
    private static int defaultBorderWidth = DEFAULT_PADDING;

    /**
     * Width of the border in pixels. {@link CircleImageView#getBorderWidth()}
     */
    private int borderWidth = defaultBorderWidth;

    /**
     * Color of the border in ARGB format. You can get it with
     * {@link CircleImageView#getBorderColor()}
     */
    private int borderColor = DEFAULT_BORDER_COLOR;

    /**
     * Default Border Color.
     */
    private static final int DEFAULT_BORDER_COLOR = Color.WHITE;

    /**
     * Scale of the picture is CENTER_CROP
     */
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private boolean initialized;

    /**
     * Bitmap ready update later
     */
    private boolean pendingUpdate;

    /**
     * Shader painting the bitmap displayed in CircleImageView
     */
    private BitmapShader shader;

    private Bitmap bitmap;

    private int bitmapHeight;

    private int bitmapWidth;

    /**
     * This rectangle defines the image area inside the border
     */
    private final RectF innerRect = new RectF();

    /**
     * The matrix for painting the bitmap to CircleImageView
     */
    private final Matrix shaderMatrix = new Matrix();

    /**
     * Painting the bitmap to CircleImageView
     */
    private final Paint imagePaint = new Paint();

    /**
     * Painting the border
     */
    private final Paint borderPaint = new Paint();

    /**
     * This rectangle defines both of image and border
     */
    private final RectF viewRect = new RectF();

    /**
     * Radius of the image circle
     */
    private float imageRadius;

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any type other than CENTER_CROP throws, including one set from an XML scaleType
        // attribute during construction.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format(
                    "ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable, neither the image nor the border is drawn.
        if (getDrawable() == null) {
            return;
        }

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius,
                imagePaint);

        // The ring is stroked after the image so it sits on top of the image edge.
        canvas
                .drawCircle(getWidth() / 2, getHeight() / 2, borderRadius,
                        borderPaint);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radii and matrix depend on the view size, which is 0 before the first layout, so
        // they are recomputed here.
        updateShader();
    }

    // ==============================================================================
    // Getters/Setters
    // ==============================================================================

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        // Only the paint colour changes and the geometry stays valid, so a redraw is enough.
        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        // Border width affects both radii and the inner rect, so the whole shader setup is
        // rebuilt.
        this.borderWidth = borderWidth;
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = drawableToBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    /**
     * BitmapDrawables give their own bitmap, and ColorDrawables are rendered into a 1×1 bitmap
     * that the clamped shader stretches over the circle. Any other drawable is drawn at its
     * intrinsic size. Running out of memory yields null, which updateShader treats as nothing to
     * update.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                try {
                    if (drawable instanceof ColorDrawable) {
                        bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
                    } else {
                        bitmap = Bitmap.createBitmap(drawable
                                .getIntrinsicWidth(), drawable
                                .getIntrinsicHeight(), BITMAP_CONFIG);
                    }

                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas
                            .getHeight());
                    drawable.draw(canvas);

                } catch (OutOfMemoryError e) {
                    bitmap = null;
                }

            }
        }
        return bitmap;
    }

    // ==============================================================================
    // Private Methods
    // ==============================================================================

    /**
     * Add border and image, at the same time init border radius
     */
    private void updateShader() {
        if (!initialized) {
            pendingUpdate = true;
            return;
        }

        if (bitmap == null) {
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        imagePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        viewRect.set(0f, 0f, getWidth(), getHeight());
        // The stroke is centred on its radius, so subtracting the border width keeps its outer
        // edge inside the view. For 100×100 with a 4px border, borderRadius is 48 and the stroke
        // spans 46 to 50, while the inner rect is 92×92 and imageRadius is 46, meeting the ring's
        // inner edge.
        borderRadius = Math.min((viewRect.height() - borderWidth) / 2.0f,
                (viewRect.width() - borderWidth) / 2.0f);

        innerRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth,
                viewRect.height() - borderWidth);
        imageRadius = Math.min(innerRect.height() / 2.0f,
                innerRect.width() / 2.0f);

        updateMatrix();
        invalidate();
    }

    /**
     * Scales the bitmap to fill the inner rect and centers it
     */
    private void updateMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        shaderMatrix.set(null);

        // Centre-crop: the overflowing side is centred and cut. A 200×100 bitmap in a 92×92 inner
        // rect is relatively wider (200·92 > 92·100), so scale is 0.92, dx is -46 and dy is 0.
        if (bitmapWidth * innerRect.height() > innerRect.width() * bitmapHeight) {
            scale = innerRect.height() / bitmapHeight;
            dx = (innerRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = innerRect.width() / bitmapWidth;
            dy = (innerRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // dx and dy are rounded by adding 0.5 and truncating toward zero, so -46 becomes -45. They
        // are then shifted by the border width so the image starts inside the ring.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

        shader.setLocalMatrix(shaderMatrix);
    }

    /**
     * Radius of the border circle
     */
    private float borderRadius;
}
