/*
 * Moves the two thumbs of a TwoSliderSeekBar to a preset age band when one of five band views is
 * clicked. It writes target margins, directions and ±30 px steps into the seek bar, then posts the
 * bar's sliderAnimator, which steps the thumbs there. The thumb labels, the seek bar's ages and
 * the age-change listener are updated at once, not when the animation ends.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;
import android.widget.FrameLayout;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class AgeClickListener implements View.OnClickListener {
	final TwoSliderSeekBar seekBar;
	/**
	 * Thumb layout params are read once here, so both thumbs must already carry FrameLayout params
	 * when this listener is built.
	 */
	FrameLayout.LayoutParams leftlp;
	FrameLayout.LayoutParams rightlp;
	int lowAge,highAge;

	AgeClickListener(TwoSliderSeekBar seekBar) {
		this.seekBar=seekBar;
		leftlp = (FrameLayout.LayoutParams) seekBar.leftThumb.getLayoutParams();
		rightlp = (FrameLayout.LayoutParams) seekBar.rightThumb.getLayoutParams();
		lowAge=3;
		highAge=6;
	}

	@Override
	public void onClick(View view) {
		// Clicks are ignored while either thumb is being dragged, so the animation never competes
		// with the touch listeners.
		if (!seekBar.isLeftDragging && !seekBar.isRightDragging) {//判断是否在移动滑块
			AppUtils.playClickSound(seekBar.getContext());
			switch (view.getId()) {
				case R.id.age_kindergarten://幼儿园
					lowAge =0;
					highAge =3;
					break;
				case R.id.age_primary_school_low://小学（低）
					lowAge =3;
					highAge =6;
					break;
				case R.id.age_primary_school_high://小学（高）
					lowAge =6;
					highAge =9;
					break;
				case R.id.age_junior_middle_school://初中
					lowAge =9;
					highAge =12;
					break;
				case R.id.age_high_school://高中
					lowAge =12;
					highAge =15;
					break;
				default:
					break;
			}

			// The band is scaled over 15 units of the range bar's width, multiplying before
			// dividing to keep integer precision. Example: width 300 with band 6 to 9 gives
			// targets 120 and 180.
			seekBar.leftTargetMargin=seekBar.rangeBar.getWidth()* lowAge /15;
			if (seekBar.leftTargetMargin > leftlp.leftMargin) {
				seekBar.leftForward=true;
				seekBar.leftStep=30;
			} else {
				seekBar.leftForward=false;
				seekBar.leftStep=-30;
			}
			seekBar.rightTargetMargin= seekBar.rangeBar.getWidth()* highAge /15;
			if (seekBar.rightTargetMargin > rightlp.leftMargin) {
				seekBar.rightForward=true;
				seekBar.rightStep=30;
			} else {
				seekBar.rightForward=false;
				seekBar.rightStep=-30;
			}
			seekBar.handler.post(seekBar.sliderAnimator);
			seekBar.rangeBar.updateRange(leftlp.leftMargin, rightlp.leftMargin);
			seekBar.leftThumb.setLayoutParams(leftlp);
			seekBar.rightThumb.setLayoutParams(rightlp);
			// displayed ages start at 3
 			lowAge += 3;
			highAge += 3;
			seekBar.leftThumb.setText(String.valueOf(lowAge));
			seekBar.rightThumb.setText(String.valueOf(highAge));
			seekBar.highAge=highAge;
			seekBar.lowAge=lowAge;
			seekBar.onAgeChangeListener.onAgeChanged(lowAge, highAge);
		}
	}
}
