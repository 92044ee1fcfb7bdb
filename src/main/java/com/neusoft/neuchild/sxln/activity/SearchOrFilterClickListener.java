/*
 * On pager page 0 a click runs the search fragment's search; on any other page it opens
 * FilterResultActivity with the age range, selected tag ids and publisher index.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class SearchOrFilterClickListener implements View.OnClickListener {
	final SearchAndFilterActivity owner;

	SearchOrFilterClickListener(SearchAndFilterActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		AppUtils.hideSoftKeyboard(owner);

		if (owner.viewPager.getCurrentItem() == 0) {
			owner.searchFragment.onSearchButtonClick();
		} else {
			Intent intent = new Intent(owner, FilterResultActivity.class);
			intent.putExtra("ages_from", owner.minIndex);
			intent.putExtra("ages_to", owner.maxIndex);
			intent.putIntegerArrayListExtra("tags", owner.selectedIds);
			// currentIndex is -1 after ClearFilterClickListener runs, so a cleared screen sends
			// publisher -1.
			intent.putExtra("publisher", owner.currentIndex);
			owner.startActivity(intent);
		}
	}
}
