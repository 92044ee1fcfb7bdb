/*
 * Handles a tap on the spinner's text field. If the spinner can be selected, it marks the spinner
 * selected and opens the popup. The caller's own click callback runs in both cases.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

class SpinnerClickListener implements View.OnClickListener {
	final NeuSpinner spinner;

	SpinnerClickListener(NeuSpinner spinner) {
		this.spinner = spinner;
	}
	
	@Override
	public void onClick(View v) {
		if (this.spinner.selectable) {
			this.spinner.setSelected(true);
			try {
				this.spinner.showPopup();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		// 执行用户自定义的点击事件
		if (this.spinner.clickListener != null) {
			this.spinner.clickListener.onSpinnerClick(v);
		}
	}

}
