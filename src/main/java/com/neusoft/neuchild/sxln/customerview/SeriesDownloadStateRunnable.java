/*
 * Runs on the UI thread for one progress report from SeriesDownloadCallback; only state 1 changes
 * the row, and it finishes by refreshing the adapter.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.R;

class SeriesDownloadStateRunnable implements Runnable {
	final SeriesDownloadCallback parent;
	private final int state;
	private final BookSeriesAdapter.ViewHolder holder;

	SeriesDownloadStateRunnable(SeriesDownloadCallback callback, int dState, BookSeriesAdapter.ViewHolder vHolder) {
		this.parent = callback;
		this.state = dState;
		this.holder = vHolder;
	}

	@Override
	public void run() {
		// state 1 switches the cell to the downloading progress
		if (this.state == 1) {
			this.holder.progressBar.setVisibility(View.VISIBLE);
			// The context is reached back through the callback, download click listener and buy
			// listener chain to BookSeriesAdapter.
			this.holder.progressBar.setText(this.parent.parent.parent.adapter.context.getString(R.string.downloading));
			this.holder.priceText.setVisibility(View.GONE);
			this.holder.progressBar.start();
			this.parent.parent.parent.adapter.notifyDataSetChanged();
		}
	}
}
