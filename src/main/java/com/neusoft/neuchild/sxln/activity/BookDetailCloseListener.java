/*
 * Close-button handler for the book detail popup: it plays the shared click sound, then finishes
 * the popup Activity.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class BookDetailCloseListener implements View.OnClickListener {
	final BookDetailPopup popup;
	BookDetailCloseListener(BookDetailPopup context) {
		popup = context;
	}
	
	@Override
	public void onClick(View v) {
		AppUtils.playClickSound(popup.context);
		popup.finish();
	}
}
