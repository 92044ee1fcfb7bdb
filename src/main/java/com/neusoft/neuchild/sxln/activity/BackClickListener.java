/*
 * Handles a back click on the search-and-filter screen: it hides the soft keyboard for that
 * activity and then finishes it.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class BackClickListener implements View.OnClickListener {
	final SearchAndFilterActivity owner;

	BackClickListener(SearchAndFilterActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		AppUtils.hideSoftKeyboard(owner);

		owner.finish();
	}
}
