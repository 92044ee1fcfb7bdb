/*
 * On every touch of the recommend list it asks the adapter to recycle its book item, and returns
 * false so the list still gets the event for scrolling and clicks.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class StoreTouchListener implements View.OnTouchListener {
	final BookStore_Recommend_Fragment fragment;

	StoreTouchListener(BookStore_Recommend_Fragment fragment) {
		this.fragment = fragment;
	}


	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (fragment.recommendAdapter != null) {
			fragment.recommendAdapter.recycleBookItem();
		}
		return false;
	}
}
