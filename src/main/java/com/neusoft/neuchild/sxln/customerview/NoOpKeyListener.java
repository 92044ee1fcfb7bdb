/*
 * Key listener that never consumes a key: it returns false, so every key event goes on to the
 * view's other handlers.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.KeyEvent;
import android.view.View;

class NoOpKeyListener implements View.OnKeyListener {

	final BasePopupWindow dialog;

	NoOpKeyListener(BasePopupWindow dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
}
