/*
 * Keeps the banner dots in step with the ViewPager. On each page selection every dot is reset,
 * then dot page modulo ad count is lit, e.g. page 8349999 with 3 ads lights dot 0; scroll
 * callbacks do nothing.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.support.v4.view.ViewPager;

import com.neusoft.neuchild.sxln.R;

class ViewPagerDotListener implements ViewPager.OnPageChangeListener {
	final RecommendBannerUpdater owner;

	ViewPagerDotListener(RecommendBannerUpdater updater) {
		this.owner = updater;
	}

	@Override
	public void onPageSelected(int page) {
		for (int i = 0; i < owner.fragment.advertisements.size(); i++) {
			owner.fragment.indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.circle_no_select);
		}
		owner.fragment.indicatorLayout.getChildAt(page % owner.fragment.advertisements.size()).setBackgroundResource(R.drawable.circle_select);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
}
