/*
 * Pauses the cover auto-scroll while the pager is touched.
 */
package com.neusoft.neuchild.sxln.fragment.discovery;

import android.view.MotionEvent;
import android.view.View;

class DiscoveryTouchListener implements View.OnTouchListener
{
	final DiscoveryFragment fragment;

	DiscoveryTouchListener(final DiscoveryFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event)
	{
		// Every touch event cancels the pending auto-scroll.
		this.fragment.handler.removeCallbacks(this.fragment.autoScrollTask);
		switch (event.getAction())
		{
			case MotionEvent.ACTION_UP:
				// Lifting the finger restarts auto-scroll after 10000 ms, that is 10 seconds.
				this.fragment.handler.postDelayed(this.fragment.autoScrollTask, 10000);
				break;
			default:
				break;
		}
		// Returning false leaves the event to the view's own handling.
		return false;
	}
}
