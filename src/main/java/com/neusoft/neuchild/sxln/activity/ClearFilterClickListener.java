/*
 * Clears every filter choice on the search-and-filter screen. It sets tab flags 0 to 2, redraws
 * the pager, and empties the selected ids, names, values, labels and filter names.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class ClearFilterClickListener implements View.OnClickListener {
	final SearchAndFilterActivity owner;

	ClearFilterClickListener(SearchAndFilterActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		AppUtils.hideSoftKeyboard(owner);

		owner.tabFlags[0] = true;
		owner.tabFlags[1] = true;
		owner.tabFlags[2] = true;
		
		owner.pagerAdapter.notifyDataSetChanged();
		
		owner.viewPager.setCurrentItem(owner.selectedCount);
		
		owner.selectedIds.clear();
		owner.selectedNames.clear();
		owner.selectedValues.clear();
		owner.selectedLabels.clear();
		owner.filterNames.clear();

		// SearchOrFilterClickListener sends these as ages_from and ages_to, so the next filter
		// search spans 0 to 99.
		owner.minIndex = 0;
		owner.maxIndex = 99;

		owner.filterAdapter.notifyDataSetChanged();
		
		owner.currentIndex = -1;
	}
}
