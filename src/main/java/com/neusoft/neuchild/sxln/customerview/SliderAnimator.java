/*
 * Animates both seek bar thumbs toward the target margins set by the age-band click listener. Each
 * run adds the stored step to each thumb's left margin, clamps it at its target in the stored
 * direction, applies both params and redraws the range bar. It then reposts itself after 1 ms
 * until both thumbs sit on their targets.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.widget.FrameLayout;

class SliderAnimator implements Runnable {
	final TwoSliderSeekBar seekBar;
	SliderAnimator(TwoSliderSeekBar seekBar){
		this.seekBar=seekBar;
	}
	@Override
	public void run() {
		FrameLayout.LayoutParams leftlp = (FrameLayout.LayoutParams) seekBar.leftThumb.getLayoutParams();
		FrameLayout.LayoutParams rightlp = (FrameLayout.LayoutParams) seekBar.rightThumb.getLayoutParams();
		leftlp.leftMargin+=seekBar.leftStep;
		// The clamp stops a ±30 px step from overshooting. Example: moving from 60 toward 180, the
		// margin goes 90, 120, 150, 180, and then no repost happens.
		if (seekBar.leftForward) {
			if (leftlp.leftMargin>seekBar.leftTargetMargin) {
				leftlp.leftMargin=seekBar.leftTargetMargin;
			}
		} else {
			if (leftlp.leftMargin<seekBar.leftTargetMargin) {
				leftlp.leftMargin=seekBar.leftTargetMargin;
			}
		}
		seekBar.leftThumb.setLayoutParams(leftlp);
		rightlp.leftMargin+=seekBar.rightStep;
		if (seekBar.rightForward) {
			if (rightlp.leftMargin>seekBar.rightTargetMargin) {
				rightlp.leftMargin=seekBar.rightTargetMargin;
			}
		} else {
			if (rightlp.leftMargin<seekBar.rightTargetMargin) {
				rightlp.leftMargin=seekBar.rightTargetMargin;
			}
		}
		seekBar.rightThumb.setLayoutParams(rightlp);
		seekBar.rangeBar.updateRange(leftlp.leftMargin, rightlp.leftMargin);

		// keep stepping until both thumbs reach their targets
		if ((seekBar.leftForward && leftlp.leftMargin<seekBar.leftTargetMargin)||(!seekBar.leftForward && leftlp.leftMargin>seekBar.leftTargetMargin)||(seekBar.rightForward && rightlp.leftMargin<seekBar.rightTargetMargin)||(!seekBar.rightForward && rightlp.leftMargin>seekBar.rightTargetMargin)){
			seekBar.handler.postDelayed(seekBar.sliderAnimator,1);
		}
	}
}
