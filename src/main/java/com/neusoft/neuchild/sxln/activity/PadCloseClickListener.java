/*
 * Closes the pad comment screen on click, first hiding the keyboard through AppUtils and through
 * hideKeyboard3 on the clicked view.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class PadCloseClickListener implements View.OnClickListener {
	final SendCommentForPadActivity owner;

	PadCloseClickListener(SendCommentForPadActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(final View view) {
		AppUtils.hideSoftKeyboard(owner.context);
		owner.hideKeyboard3(view);
		owner.finish();
	}
}
