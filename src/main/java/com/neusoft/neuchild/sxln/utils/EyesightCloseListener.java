/*
 * Dismisses the shared eyesight dialog, which must not be null at click time.
 */
package com.neusoft.neuchild.sxln.utils;

import android.view.View;

class EyesightCloseListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		DialogUtils.eyesightDialog.dismiss();
	}
	
}
