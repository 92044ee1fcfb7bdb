/*
 * Nulls DialogUtils.eyesightDialog on dismiss, letting showEyesightDialog create another.
 */
package com.neusoft.neuchild.sxln.utils;

import android.content.DialogInterface;

class ClearEyesightDialogListener implements DialogInterface.OnDismissListener {

	@Override
	public void onDismiss(DialogInterface dialog) {
		DialogUtils.eyesightDialog = null;
	}
	
}
