/*
 * After the keyboard is hidden, a click closes the book detail popup when fromSeries is set;
 * otherwise it starts a new SeriesInfoLoadThread.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class BookDetailClickListener implements View.OnClickListener {
	final BookDetailPopup popup;

	BookDetailClickListener(BookDetailPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void onClick(View view) {
		AppUtils.hideSoftKeyboard(popup.context);

		if (popup.fromSeries) {
			popup.finish();
		} else {
			new SeriesInfoLoadThread(BookDetailClickListener.this).start();
		}
	}
}
