/*
 * Returns the search-and-filter screen to pager page 0, which SearchOrFilterClickListener treats
 * as search. It restores the search button background and hides the header layout.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class ResetFilterClickListener implements View.OnClickListener {
	final SearchAndFilterActivity owner;

	ResetFilterClickListener(SearchAndFilterActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		AppUtils.hideSoftKeyboard(owner);

		owner.searchButton.setBackgroundResource(R.drawable.above_circular_border_2);
		owner.viewPager.setCurrentItem(0);
		owner.headerLayout.setVisibility(View.GONE);
	}
}
