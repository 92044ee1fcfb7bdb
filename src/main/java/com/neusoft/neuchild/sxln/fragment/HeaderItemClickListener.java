/*
 * Click handler for one cell of the header grid; it moves the selection highlight from the
 * previously selected cell to its own and records the choice on the fragment.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.neusoft.neuchild.sxln.customerview.CustomHeaderView;

class HeaderItemClickListener implements OnClickListener {
	final HeaderChooserFragment owner;

	private final int index;
	private final CustomHeaderView view;

	HeaderItemClickListener(HeaderChooserFragment owner, int index, CustomHeaderView view)
	{
		this.owner = owner;
		// index is the 0-based grid position, and it is stored on the fragment as index + 1.
		this.index = index;
		this.view = view;
	}
	
	@Override
	public void onClick(View view) {
		if (owner.selectedView != null)
			owner.selectedView.setSelectedState(false);

		owner.selectedIndex = index + 1;
		owner.selectedView = this.view;
		this.view.setSelectedState(true);
	}
}
