/*
 * Click handler passed to DialogUtils.showExitDialog by SeriesItemActionListener.onPause that only
 * refreshes the series list.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

class SeriesRetryClickListener implements View.OnClickListener {
	final SeriesItemActionListener parent;

	SeriesRetryClickListener(SeriesItemActionListener listener) {
		this.parent = listener;
	}

	@Override
	public void onClick(View v) {
		this.parent.adapter.notifyDataSetChanged();
	}
}
