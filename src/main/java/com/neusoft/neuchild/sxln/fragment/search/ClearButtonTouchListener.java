/*
 * Clears the search input when a touch is lifted over its right edge. It then makes the touched
 * view focusable and returns false, so the view's normal touch handling still runs.
 */
package com.neusoft.neuchild.sxln.fragment.search;

import android.view.MotionEvent;
import android.view.View;

import com.neusoft.neuchild.sxln.R;

class ClearButtonTouchListener implements View.OnTouchListener {
	Search_Fragment fragment;

	public ClearButtonTouchListener(Search_Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				final int closeButtonWidth = fragment.getResources().getDimensionPixelSize(R.dimen.btn_clear_width);
				// The hit zone is the rightmost btn_clear_width pixels, e.g. width 600 and button
				// 60 accept x from 540 to 600 exclusive.
				boolean isInBounds = event.getX() > fragment.searchInput.getWidth() - closeButtonWidth && event.getX() < fragment.searchInput.getWidth();
				if (isInBounds)
					fragment.searchInput.setText("");
				break;
		}
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		return false;
	}

}
