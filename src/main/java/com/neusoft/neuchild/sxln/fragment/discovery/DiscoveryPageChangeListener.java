package com.neusoft.neuchild.sxln.fragment.discovery;

import android.support.v4.view.ViewPager;

import com.neusoft.neuchild.sxln.R;

class DiscoveryPageChangeListener implements ViewPager.OnPageChangeListener
{
	final DiscoveryFragment fragment;

	DiscoveryPageChangeListener(final DiscoveryFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void onPageScrollStateChanged(final int arg0)
	{}

	@Override
	public void onPageScrolled(final int arg0, final float arg1, final int arg2)
	{}

	@Override
	public void onPageSelected(final int arg0)
	{
		// Resets every dot, then highlights only the current one.
		for (int i = 0; i < this.fragment.coverItems.size(); i++)
		{
			this.fragment.dotLayout.getChildAt(i).setBackgroundResource(R.drawable.circle_no_select);
		}
		// Pager positions run past the cover count; e.g. 4 covers, position 9 lights dot 1.
		// Requires coverItems to be non-empty.
		this.fragment.dotLayout.getChildAt(arg0 % this.fragment.coverItems.size()).setBackgroundResource(R.drawable.circle_select);
	}
}
