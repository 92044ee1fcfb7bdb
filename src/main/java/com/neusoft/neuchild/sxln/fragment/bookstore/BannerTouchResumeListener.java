/*
 * Touch listener for the Gallery banner: lifting a finger cancels galleryScrollTask on adHandler
 * and reposts it with a ten-second delay, and other actions change nothing.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.view.MotionEvent;
import android.view.View;

class BannerTouchResumeListener implements View.OnTouchListener {
	final RecommendBannerUpdater owner;

	BannerTouchResumeListener(RecommendBannerUpdater updater) {
		this.owner = updater;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_UP:
			owner.fragment.adHandler.removeCallbacks(owner.fragment.galleryScrollTask);
			owner.fragment.adHandler.postDelayed(owner.fragment.galleryScrollTask, 10 * 1000);
			break;
		default:
			break;
		}
		// 这里返回false，如果不返加则gallery不能手动滑动
		return false;
	}
}
