/*
 * Drags the right thumb of a TwoSliderSeekBar, mirroring the left-thumb listener. Down records the
 * raw X and both margins and locks the scroll container. Move clamps and applies the right margin,
 * redraws the range bar and reports the derived high age. Up stores the final margin and
 * re-enables scrolling.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

class RightThumbTouchListener implements View.OnTouchListener{
	final TwoSliderSeekBar seekBar;

	RightThumbTouchListener(TwoSliderSeekBar seekBar){
		this.seekBar=seekBar;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Ignored while the left thumb is being dragged.
		if (!seekBar.isLeftDragging) {
			FrameLayout.LayoutParams layoutParams;
			float deltaX;
			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					seekBar.isRightDragging = true;
					view.bringToFront();
					seekBar.rightDownX = (int) motionEvent.getRawX();
					seekBar.leftStartMargin = ((FrameLayout.LayoutParams) seekBar.leftThumb.getLayoutParams()).leftMargin;
					seekBar.rightStartMargin = ((FrameLayout.LayoutParams) seekBar.rightThumb.getLayoutParams()).leftMargin;
					seekBar.scrollContainer.setScrollEnabled(false);
					break;
				case MotionEvent.ACTION_MOVE:
					deltaX = motionEvent.getRawX() - seekBar.rightDownX;
					layoutParams = (FrameLayout.LayoutParams) seekBar.rightThumb.getLayoutParams();
					// Clamps the margin to between 0 and the full bar width; unlike the left
					// thumb, the thumb's own width is not subtracted.
					if (deltaX + seekBar.rightStartMargin > seekBar.rangeBar.getWidth()) {
						deltaX = seekBar.rangeBar.getWidth() - seekBar.rightStartMargin;
					} else if (deltaX+ seekBar.rightStartMargin<0) {
						deltaX =-seekBar.rightStartMargin;
					}

					int tempLeftMargin=(int)(deltaX+ seekBar.rightStartMargin);
					layoutParams.leftMargin = tempLeftMargin;
					seekBar.leftStartMargin = ((FrameLayout.LayoutParams) seekBar.leftThumb.getLayoutParams()).leftMargin;
					seekBar.rangeBar.updateRange(seekBar.leftStartMargin, tempLeftMargin);
					seekBar.rightThumb.setLayoutParams(layoutParams);
					// Example: bar width 300 and margin 300 give 300*15/300 + 3 = 18, while margin
					// 0 gives 3.
					seekBar.highAge = tempLeftMargin *15/seekBar.rangeBar.getWidth() + 3;
					Button buttonRight = (Button)view;
					buttonRight.setText(String.valueOf(seekBar.highAge));
					if (seekBar.onAgeChangeListener != null) {
						seekBar.onAgeChangeListener.onAgeChanged(seekBar.lowAge, seekBar.highAge);
					}

					break;
				case MotionEvent.ACTION_UP:
					seekBar.rightStartMargin = ((FrameLayout.LayoutParams) seekBar.rightThumb.getLayoutParams()).leftMargin;
					seekBar.isRightDragging = false;
					seekBar.scrollContainer.setScrollEnabled(true);
					break;

			}
		}
		// Returns true for every event, so the thumb's own touch handling never runs.
		return true;
	}
}
