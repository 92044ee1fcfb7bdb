/*
 * Calls dismiss on the given popup window whenever the attached view is clicked.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {

	final BasePopupWindow dialog;

	DialogDismissClickListener(BasePopupWindow dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
