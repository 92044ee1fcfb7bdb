/*
 * Draws a rounded progress bar with centered text: a dark red rounded frame, a near-white inset, a
 * green fill whose width follows current / max, and then the text in black. setProgress turns a
 * pair of counts into a percentage capped at max and requests a redraw. onMeasure stores width and
 * height in fields, and onDraw reads them. Construction sets max to 100 and progress to 60 of 200.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MyProgressButton extends View {
	
	/**
	 * Upper bound for current and the divisor of the fill ratio in onDraw.
	 */
	private float max;

	private float current;

	private Paint paint;
	
	private int height;
	
	private int width;
	
	private int spacing = 8;
	
	private String text = "";


	public MyProgressButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public MyProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public MyProgressButton(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) 
	{
		setMax(100);
		setProgress(60, 200);
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		paint = new Paint();
		paint.setAntiAlias(true);
		// The corner radius is 45% of the height, and the inner rectangles use 7/9 of it; a height
		// of 40 gives 18 and 14.
		int radius = height * 9 / 20;
		System.out.println("max="+max+"  current="+current);
		paint.setColor(Color.rgb(158, 51, 61));
		RectF outerRectF = new RectF(0, 0, width, height);
		canvas.drawRoundRect(outerRectF, radius, radius, paint);

		paint.setColor(Color.rgb(255, 253, 252));
		// The 5 px inset on every side leaves the red frame showing as a border.
		RectF middleRectF = new RectF(5, 5, width - 5, height - 5);
		canvas.drawRoundRect(middleRectF, radius * 7 / 9, radius * 7 / 9, paint);

		// With max 100 and current 30 the ratio is 0.3, so for width 205 the fill ends at 200 *
		// 0.3 = 60.
		float ratio = current / max;
		paint.setColor(Color.rgb(159, 233, 85));
		RectF innerRectF = new RectF(5, 5, (width - 5) * ratio, height - 5);
		canvas.drawRoundRect(innerRectF, radius * 7 / 9, radius * 7 / 9, paint);
		
		paint.setColor(Color.rgb(41, 213, 251));
		RectF blueRectF = new RectF(5, 5, (width-5) * ratio, height-5);
		float top = blueRectF.left+5+5;
		int leftWidth = (int)(((width-5)*ratio-5)/(height-10-2)*3/2);
		
		Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        paint.setColor(Color.BLACK);
        // Subtracting the center of the text bounds from the view center centers the glyphs both
        // ways; getTextBounds measures from the baseline, so the y step also accounts for the
        // baseline offset.
        int x = getWidth() / 2 - rect.centerX();
        int y = getHeight() / 2 - rect.centerY();
        canvas.drawText(text, x, y, paint);
	}

	private int dpToPx(int dp) {
		float scale = getContext().getResources().getDisplayMetrics().density;
		// Rounds half away from zero; 15 dp at density 1.5 gives 22.5 + 0.5, truncated to 23 px.
		return (int) (dp * scale + 0.5f * (dp >= 0 ? 1 : -1));
	}

	public void setMax(float max) {
		this.max = max;
	}

	public void setProgress(int current, int used) {
		// Integer percentage of current over used, capped at max: 60 of 200 gives 6000 / 200 = 30.
		// A used value of zero throws ArithmeticException.
		this.current = current * 100 / used > max ? max : current * 100 / used;
		computeRatio(current,used);
		invalidate();
	}

	public float getMax() {
		return max;
	}

	public float getCurrent() {
		return current;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mode1 = MeasureSpec.getMode(widthMeasureSpec);
		int size1 = MeasureSpec.getSize(widthMeasureSpec);
		int mode2 = MeasureSpec.getMode(heightMeasureSpec);
		int size2 = MeasureSpec.getSize(heightMeasureSpec);
		// Width takes the parent's size under EXACTLY or AT_MOST and falls back to 100 dp only
		// when unspecified. Height works the other way round: it takes the spec size only under
		// EXACTLY and is 15 dp otherwise.
		if (mode1 == MeasureSpec.EXACTLY || mode1 == MeasureSpec.AT_MOST) {
			width = size1;
		} else {
			width = dpToPx(100);
		}
		if (mode2 == MeasureSpec.AT_MOST || mode2 == MeasureSpec.UNSPECIFIED) {
			height = dpToPx(15);
		} else {
			height = size2;
		}
		setMeasuredDimension(width, height);
	}
	
    private void computeRatio(int current, int used) {
        int ratio = (int)((float)current*1f/getMax()*100);
    }
    
    /**
     * Does not invalidate, so the new text shows on the next redraw.
     */
    protected void setText(String text){
        this.text = text;
    }
}
