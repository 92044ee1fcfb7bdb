/*
 * Lets every key event pass by returning false, so the view and its window handle keys as if no
 * listener were set.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.KeyEvent;
import android.view.View;

class PassThroughKeyListener implements View.OnKeyListener {

	final BasePopupWindow dialog;

	PassThroughKeyListener(BasePopupWindow dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

}
