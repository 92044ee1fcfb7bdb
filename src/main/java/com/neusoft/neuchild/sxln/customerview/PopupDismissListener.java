/*
 * A touch listener that consumes every touch event it receives and dismisses the owning popup
 * window when the finger lifts.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.MotionEvent;
import android.view.View;

class PopupDismissListener implements View.OnTouchListener {
	final BasePopupWindow owner;

	PopupDismissListener(BasePopupWindow owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			owner.dismiss();
		}
		return true;
	}
}
