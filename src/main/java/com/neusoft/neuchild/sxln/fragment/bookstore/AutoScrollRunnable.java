/*
 * Moves the tablet ad ViewPager one page forward with a smooth scroll and reposts itself on
 * uiHandler every 5000 ms until onPause removes it.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

class AutoScrollRunnable implements Runnable {
	final BookStore_Recommend_Fragment fragment;

	AutoScrollRunnable(BookStore_Recommend_Fragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public void run() {
		int currIndex = fragment.adViewPager.getCurrentItem();
		// The index is not wrapped here; IndicatorPageChangeListener maps pager positions back to
		// a dot with modulo the ad count.
		fragment.adViewPager.setCurrentItem(currIndex + 1, true);
		fragment.uiHandler.postDelayed(this, 5000);
	}
}
