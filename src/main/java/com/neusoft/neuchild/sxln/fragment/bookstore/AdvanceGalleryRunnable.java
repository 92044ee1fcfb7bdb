/*
 * Advances the phone ad Gallery by one item by faking a right d-pad key press, then reposts itself
 * on adHandler every 5000 ms until onPause removes it.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.view.KeyEvent;

class AdvanceGalleryRunnable implements Runnable {
	final BookStore_Recommend_Fragment fragment;

	AdvanceGalleryRunnable(BookStore_Recommend_Fragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public void run() {
		fragment.adGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		fragment.adHandler.postDelayed(this, 5000);
	}
}
