/*
 * Handles a choice in the spinner's popup list. A new position copies the row's text into the
 * spinner, records the selection in the adapter, and passes the click to the caller's listener.
 * The popup is closed whether the choice changed or not.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class SpinnerItemClickListener implements AdapterView.OnItemClickListener {
	final NeuSpinner spinner;

	SpinnerItemClickListener(NeuSpinner spinner) {
		this.spinner = spinner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 如果点击的位置与当前选择的位置一样，就不用管了
		if (position != this.spinner.adapter.getSelectedPosition()) {
			// Row views must be TextViews, because the cast relies on it. When the choice changes,
			// the spinner's item listener must be non-null.
			CharSequence text = ((TextView) view).getText();
			this.spinner.setText(text);
			this.spinner.adapter.setSelectedPosition(position);
			// 执行用户自定义操作
			this.spinner.itemClickListener.onItemClick(parent, view, position, id);
		}
		if (this.spinner.popup != null && this.spinner.popup.isShowing()) {
			this.spinner.popup.dismiss();
		}
	}

}
