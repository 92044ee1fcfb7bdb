package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.support.v4.view.ViewPager;

import com.neusoft.neuchild.sxln.R;

class IndicatorPageChangeListener implements ViewPager.OnPageChangeListener {

	final AdBannerTask mv;

	IndicatorPageChangeListener(final AdBannerTask mv) {
		super();
		this.mv = mv;
	}


	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		for (int i = 0; i < mv.fragment.advertisements.size(); i++) {
			mv.fragment.indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.circle_no_select);
		}
		mv.fragment.indicatorLayout.getChildAt(arg0 % mv.fragment.advertisements.size()).setBackgroundResource(R.drawable.circle_select);
	}

}
