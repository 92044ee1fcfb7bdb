/*
 * Drags the left thumb of a TwoSliderSeekBar by raw finger X. Down records the start point and
 * both thumb margins in the seek bar and locks its scroll container. Each move clamps and applies
 * the new margin, redraws the range and reports the derived low age. Up stores the final margin
 * and unlocks scrolling.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

class LeftThumbTouchListener implements View.OnTouchListener{
	final TwoSliderSeekBar seekBar;

	LeftThumbTouchListener(TwoSliderSeekBar seekBar){
		this.seekBar=seekBar;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Does nothing while the right thumb is being dragged, so only one thumb moves at a time.
		if (!seekBar.isRightDragging) {
			FrameLayout.LayoutParams layoutParams;
			float deltaX;
			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					seekBar.isLeftDragging = true;
					view.bringToFront();
					seekBar.leftDownX = (int) motionEvent.getRawX();
					seekBar.leftStartMargin = ((FrameLayout.LayoutParams) seekBar.leftThumb.getLayoutParams()).leftMargin;
					seekBar.rightStartMargin = ((FrameLayout.LayoutParams) seekBar.rightThumb.getLayoutParams()).leftMargin;
					seekBar.scrollContainer.setScrollEnabled(false);
					break;
				case MotionEvent.ACTION_MOVE:
					deltaX = motionEvent.getRawX() - seekBar.leftDownX;
					layoutParams = (FrameLayout.LayoutParams) seekBar.leftThumb.getLayoutParams();
					// Clamps the margin so the whole thumb stays on the range bar: between 0 and
					// bar width minus thumb width.
					if (deltaX+ seekBar.leftStartMargin<=0) {
						deltaX =-seekBar.leftStartMargin;
					} else if (deltaX+ seekBar.leftStartMargin+view.getWidth()> seekBar.rangeBar.getWidth()) {
						deltaX = seekBar.rangeBar.getWidth()- seekBar.leftStartMargin-view.getWidth();
					}

					int tempLeftMargin=(int)(deltaX+ seekBar.leftStartMargin);
					layoutParams.leftMargin = tempLeftMargin;
					seekBar.rightStartMargin = ((FrameLayout.LayoutParams) seekBar.rightThumb.getLayoutParams()).leftMargin;
					seekBar.rangeBar.updateRange(tempLeftMargin, seekBar.rightStartMargin);
					seekBar.leftThumb.setLayoutParams(layoutParams);
					// Example: bar width 300 and margin 120 give 120*15/300 + 3 = 9.
					seekBar.lowAge = tempLeftMargin *15/seekBar.rangeBar.getWidth() + 3;
					Button buttonLeft = (Button)view;
					buttonLeft.setText(String.valueOf(seekBar.lowAge));

					if (seekBar.onAgeChangeListener != null) {
						seekBar.onAgeChangeListener.onAgeChanged(seekBar.lowAge, seekBar.highAge);
					}
					break;
				case MotionEvent.ACTION_UP:
					seekBar.leftStartMargin = ((FrameLayout.LayoutParams) seekBar.leftThumb.getLayoutParams()).leftMargin;
					seekBar.isLeftDragging = false;
					seekBar.scrollContainer.setScrollEnabled(true);
					break;

			}
		}
		// Returning false leaves the event to the thumb's own touch handling as well.
		return false;
	}
}
