/*
 * Applies one progress report on the UI thread, where only state 1 has any effect: it shows the
 * progress bar with the downloading text, hides the price, starts the bar and asks the grid to
 * redraw, while other states change nothing.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.R;

class DownloadingUiUpdater implements Runnable {
	final DownloadCallback parent;
	private final int state;
	private final StoreGridAdapter.ViewHolder viewHolder;

	DownloadingUiUpdater(DownloadCallback parent, int state, StoreGridAdapter.ViewHolder viewHolder) {
		this.parent = parent;
		this.state = state;
		this.viewHolder = viewHolder;
	}

	@Override
	public void run() {
		if (this.state == 1) {
			viewHolder.progressBar.setVisibility(View.VISIBLE);
			viewHolder.progressBar.setText(parent.parent.controller.gridAdapter.context.getString(R.string.downloading));

			viewHolder.priceView.setVisibility(View.GONE);
			viewHolder.progressBar.start();
			parent.parent.controller.gridAdapter.notifyDataSetChanged();
		}
	}
}
