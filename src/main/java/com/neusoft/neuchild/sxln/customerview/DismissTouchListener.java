/*
 * Dismisses the popup when a touch ends with ACTION_UP, unless the listener was built with
 * dismissMode 1. Every touch is consumed in either case, so nothing passes to views below.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener implements View.OnTouchListener {

	private final int dismissMode;
	final BasePopupWindow dialog;

	DismissTouchListener(BasePopupWindow dialog, int dismissMode) {
		this.dialog = dialog;
		this.dismissMode = dismissMode;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (MotionEvent.ACTION_UP == event.getAction() && dismissMode != 1) {
			dialog.dismiss();
		}
		return true;
	}

}
