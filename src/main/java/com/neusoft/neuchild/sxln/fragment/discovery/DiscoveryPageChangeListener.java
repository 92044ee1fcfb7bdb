/*
 * Keeps the cover pager's dot indicator in step with the selected page.
 */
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
	public void onPageScrollStateChanged(final int state)
	{}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
	{}

	@Override
	public void onPageSelected(final int position)
	{
		// Every dot is reset, then the page is mapped to a dot by modulo the cover count, for
		// example 5 covers and position 12 highlight dot 2.
		for (int i = 0; i < this.fragment.coverItems.size(); i++)
		{
			this.fragment.dotLayout.getChildAt(i).setBackgroundResource(R.drawable.circle_no_select);
		}
		this.fragment.dotLayout.getChildAt(position % this.fragment.coverItems.size()).setBackgroundResource(R.drawable.circle_select);
	}
}
