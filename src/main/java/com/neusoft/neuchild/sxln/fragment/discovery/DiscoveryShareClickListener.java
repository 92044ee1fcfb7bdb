/*
 * Handles a click on a cover page: it maps the pager position onto coverItems by modulo, records
 * an analytics event, builds the selected URL and passes the cover's details to the item selection
 * listener.
 */
package com.neusoft.neuchild.sxln.fragment.discovery;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class DiscoveryShareClickListener implements View.OnClickListener 
{
	final DiscoveryFragment.CoverPagerAdapter holder;
	private final int position;

	DiscoveryShareClickListener(final DiscoveryFragment.CoverPagerAdapter holder, final int position)
	{
		super();
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(final View v)
	{
		// On tablets a click on the cover already at pendingPosition is ignored; on phones every
		// click goes through.
		if (this.position % this.holder.fragment.coverItems.size() != this.holder.fragment.pendingPosition || !AppUtils.isTablet(this.holder.fragment.context))
		{
			// The analytics event carries the cover's title.
			com.stats.analytics.Analytics.onEvent(this.holder.fragment.context, "SharePageActivityShareBtnClick", this.holder.fragment.coverItems.get(this.position % this.holder.fragment.coverItems.size()).getTitle());
			this.holder.fragment.pendingPosition = this.position % this.holder.fragment.coverItems.size();
			// "_link" covers use their link URL; others get "#id=<id>&type=<type>".
			if (this.holder.fragment.coverItems.get(this.position % this.holder.fragment.coverItems.size()).getType().equals("_link"))
			{
				this.holder.fragment.selectedUrl = this.holder.fragment.coverItems.get(this.position % this.holder.fragment.coverItems.size()).getLink_url();
			}
			else
			{
				this.holder.fragment.selectedUrl = "#id=" + this.holder.fragment.coverItems.get(this.position % this.holder.fragment.coverItems.size()).getId() + "&type=" + this.holder.fragment.coverItems.get(this.position % this.holder.fragment.coverItems.size()).getType();
			}
			// The final argument is true here, while the load task passes false for list items.
			this.holder.fragment.itemSelectedListener.onItemSelected(this.holder.fragment.selectedUrl, this.holder.fragment.coverItems.get(this.position % this.holder.fragment.coverItems.size()).getThumbnail_url(), this.holder.fragment.coverItems.get(this.position % this.holder.fragment.coverItems.size()).getTitle(), this.holder.fragment.coverItems.get(this.position % this.holder.fragment.coverItems.size()).getAbstractString(), this.holder.fragment.coverItems.get(this.position % this.holder.fragment.coverItems.size()).getActive_type(), this.holder.fragment.coverItems.get(this.position % this.holder.fragment.coverItems.size()).getActive_id(), this.holder.fragment.coverItems.get(this.position % this.holder.fragment.coverItems.size()).getType(), true);
			// selectedPosition 0 and transparent backgrounds on every visible list row clear the
			// list's highlight.
			this.holder.fragment.selectedPosition = 0;
			for (int i = 0; i < this.holder.fragment.listView.getChildCount(); i++)
			{
				this.holder.fragment.listView.getChildAt(i).setBackgroundColor(this.holder.fragment.transparentColor);
			}
		}
	}
}
