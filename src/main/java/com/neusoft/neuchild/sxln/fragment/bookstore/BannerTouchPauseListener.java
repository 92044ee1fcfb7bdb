/*
 * Touch listener for the banner ViewPager. When the fragment has two or more ads, any touch
 * cancels the pending adScrollTask on uiHandler. Lifting the finger reposts it to run after ten
 * seconds.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.view.MotionEvent;
import android.view.View;

class BannerTouchPauseListener implements View.OnTouchListener {
	final RecommendBannerUpdater owner;

	BannerTouchPauseListener(RecommendBannerUpdater updater) {
		this.owner = updater;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if ( owner.fragment.adCount >= 2) {
			owner.fragment.uiHandler
					.removeCallbacks(owner.fragment.adScrollTask);
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				owner.fragment.uiHandler.postDelayed(
						owner.fragment.adScrollTask, 10 * 1000);
				break;
			default:
				break;
			}
		}
		return false;
	}
}
