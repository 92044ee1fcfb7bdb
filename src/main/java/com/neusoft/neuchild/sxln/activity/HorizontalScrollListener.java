/*
 * Enables the delete-all button while the horizontal list reports a value above zero, and disables
 * it at zero or below.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.customerview.HorizontalListView;

class HorizontalScrollListener implements HorizontalListView.ScrollPositionListener {
	final SearchAndFilterActivity owner;

	HorizontalScrollListener(SearchAndFilterActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onItemCountChanged(int position) {
		if (position > 0) {
			owner.deleteAllButton.setEnabled(true);
		} else {
			owner.deleteAllButton.setEnabled(false);
		}
	}	
}
