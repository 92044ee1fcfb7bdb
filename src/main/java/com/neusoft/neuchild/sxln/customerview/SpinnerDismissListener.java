/*
 * When the spinner's popup closes, the selected look is cleared, which undoes what the click
 * listener set.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.widget.PopupWindow;

class SpinnerDismissListener implements PopupWindow.OnDismissListener {
	final NeuSpinner spinner;

	SpinnerDismissListener(NeuSpinner spinner) {
		this.spinner = spinner;
	}

	@Override
	public void onDismiss() {
		// 菜单收起的时候，取消选中状态
		this.spinner.setSelected(false);
	}

}
