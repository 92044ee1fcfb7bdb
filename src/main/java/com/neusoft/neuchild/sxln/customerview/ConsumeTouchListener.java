/*
 * Consumes every touch on the attached view by returning true, so touches stop there and never
 * reach views beneath.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {

	final BasePopupWindow dialog;

	ConsumeTouchListener(BasePopupWindow dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
