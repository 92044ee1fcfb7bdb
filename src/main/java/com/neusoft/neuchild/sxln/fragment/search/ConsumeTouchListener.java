/*
 * Returns true for every touch, so the view it is attached to swallows all touch events.
 */
package com.neusoft.neuchild.sxln.fragment.search;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
	SearchBaseFragment fragment;

	public ConsumeTouchListener(SearchBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
