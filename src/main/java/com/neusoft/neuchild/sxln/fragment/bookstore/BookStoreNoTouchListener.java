/*
 * Consumes every touch by returning true, so touches on the attached view go no further.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.view.MotionEvent;
import android.view.View;

class BookStoreNoTouchListener implements View.OnTouchListener {
	final BookStoreBaseFragment fragment;

	BookStoreNoTouchListener(BookStoreBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
