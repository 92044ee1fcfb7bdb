/*
 * Keeps the banner's dot indicators in step with the ViewPager: on each page selection it sets
 * every dot to unselected, then marks the dot for that page.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.support.v4.view.ViewPager;

import com.neusoft.neuchild.sxln.R;

class IndicatorPageChangeListener implements ViewPager.OnPageChangeListener {

	final AdBannerTask bannerTask;

	IndicatorPageChangeListener(final AdBannerTask bannerTask) {
		super();
		this.bannerTask = bannerTask;
	}


	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Expects indicatorLayout to have one child per advertisement.
		for (int i = 0; i < bannerTask.fragment.advertisements.size(); i++) {
			bannerTask.fragment.indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.circle_no_select);
		}
		// Positions can go past the ad count, so modulo maps them back: position 7 with 3 ads
		// selects dot 1.
		bannerTask.fragment.indicatorLayout.getChildAt(position % bannerTask.fragment.advertisements.size()).setBackgroundResource(R.drawable.circle_select);
	}

}
