/*
 * Closes the comment screen on click, first hiding the keyboard through AppUtils and through
 * hideKeyboard2 on the clicked view.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class CloseCommentClickListener implements View.OnClickListener {
	final SendCommentActivity owner;

	CloseCommentClickListener(SendCommentActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(final View view) {
		AppUtils.hideSoftKeyboard(owner.context);
		owner.hideKeyboard2(view);
		owner.finish();
	}
}
