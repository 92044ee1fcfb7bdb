package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

/**
 * Dialog action that only redraws the grid and leaves the download state unchanged.
 */
class RefreshClickListener2 implements View.OnClickListener {
	final ProgressBarActionListener parent;

	RefreshClickListener2(ProgressBarActionListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		parent.adapter.notifyDataSetChanged();
	}
}
