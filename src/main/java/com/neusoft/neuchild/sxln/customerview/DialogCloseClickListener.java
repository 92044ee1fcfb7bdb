/*
 * Closes the given popup window on any click of the attached view by calling its dismiss method.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

class DialogCloseClickListener implements View.OnClickListener {

	final BasePopupWindow dialog;

	DialogCloseClickListener(BasePopupWindow dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
