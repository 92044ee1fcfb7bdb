package com.neusoft.neuchild.sxln.epubreader.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.neusoft.neuchild.sxln.AppStyleables;

/**
 * FrameLayout whose measured size is capped by optional maximum width and height attributes.
 */
public class BoxView extends FrameLayout{
	
	/**
	 * A negative value means no limit. Zero is a real limit and collapses that dimension.
	 */
	private int mMaxWidth = -1;
    private int mMaxHeight = -1;

	public BoxView(Context context) {
		this(context, null);
	}
	
	public BoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		final TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.styleable.BoxView);
		// index 0: maximum width, index 1: maximum height
		mMaxWidth = a.getDimensionPixelSize(0, -1);
        mMaxHeight = a.getDimensionPixelSize(1, -1);
        a.recycle();
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (mMaxWidth >= 0) {
            // We have a maximum width, so we will apply this by overriding the
            // width measure spec if it is unspecified, or it is larger than max.
            switch (MeasureSpec.getMode(widthMeasureSpec)) {
                // With no parent constraint, the max becomes an AT_MOST bound, so content can
                // still measure smaller.
                case MeasureSpec.UNSPECIFIED:
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxWidth,
                            MeasureSpec.AT_MOST);
                    break;
                // For example, a parent AT_MOST 800 with a max of 500 becomes AT_MOST 500.
                case MeasureSpec.AT_MOST:
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                            Math.min(mMaxWidth, measuredWidth), MeasureSpec.AT_MOST);
                    break;
                // Even an exact size from the parent is cut down to the max.
                case MeasureSpec.EXACTLY:
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                            Math.min(mMaxWidth, measuredWidth), MeasureSpec.EXACTLY);
                    break;
            }
        }

        if (mMaxHeight >= 0) {
            // We have a maximum Height, so we will apply this by overriding the
            // Height measure spec if it is unspecified, or it is larger than max.
            switch (MeasureSpec.getMode(heightMeasureSpec)) {
                case MeasureSpec.UNSPECIFIED:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight,
                            MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.AT_MOST:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                            Math.min(mMaxHeight, measuredHeight), MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.EXACTLY:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                            Math.min(mMaxHeight, measuredHeight), MeasureSpec.EXACTLY);
                    break;
            }
        }

        // Children are measured against the adjusted specs, not the parent's originals.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}
	
	/**
     * Sets the maximum height of this view; a negative value means no limit.
     */
    public void setMaxHeight(int maxHeight) {
        // The layout is redone only when the value actually changes.
        if (mMaxHeight != maxHeight) {
            mMaxHeight = maxHeight;
            requestLayout();
        }
    }

    /**
     * Sets the maximum width of this view; a negative value means no limit.
     */
    public void setMaxWidth(int maxWidth) {
        if (mMaxWidth != maxWidth) {
            mMaxWidth = maxWidth;
            requestLayout();
        }
    }

}
