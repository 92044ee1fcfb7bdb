/*
 * Opens the search input's suggestion dropdown whenever the watched view gains focus; losing focus
 * changes nothing.
 */
package com.neusoft.neuchild.sxln.fragment.search;

import android.view.View;

class FocusDropdownListener implements View.OnFocusChangeListener {
	Search_Fragment fragment;

	public FocusDropdownListener(Search_Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus)
			fragment.searchInput.showDropDown();
	}

}
