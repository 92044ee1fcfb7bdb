/*
 * Only redraws the store grid, serving as the non-retry choice in the paused-download dialog and
 * leaving the download as it is.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

class StoreGridRefreshClickListener implements View.OnClickListener {
	final ProgressBarActionListener parent;

	StoreGridRefreshClickListener(ProgressBarActionListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		parent.adapter.notifyDataSetChanged();
	}
}
