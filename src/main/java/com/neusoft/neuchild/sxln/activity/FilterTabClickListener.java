package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

/**
 * A filter tab (age, tag, publisher): shows its page with the header of chosen filters.
 */
class FilterTabClickListener implements View.OnClickListener {
	final SearchAndFilterActivity owner;
	private final int page;

	FilterTabClickListener(SearchAndFilterActivity owner, int page) {
		this.owner = owner;
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		AppUtils.hideSoftKeyboard(owner);
		owner.searchButton.setBackgroundDrawable(null);
		// The tag page shows the tags left by the ages and publisher chosen meanwhile.
		if (page == 2 && owner.fragments.get(2).isAdded()) {
			((TagFilterFragment) owner.fragments.get(2)).reload();
		}
		owner.selectedCount = page;
		owner.viewPager.setCurrentItem(page);
		owner.headerLayout.setVisibility(View.VISIBLE);
	}
}
