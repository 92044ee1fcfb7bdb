/*
 * Touch listener whose onTouch always returns true, so every touch on the view is consumed.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener {
	final BasePopupWindow owner;

	TouchConsumeListener(BasePopupWindow owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
