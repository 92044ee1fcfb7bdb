/*
 * Progress callback that SeriesDownloadClickListener hands to PurchaseHelper; it posts each
 * reported state to the UI thread as a SeriesDownloadStateRunnable.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.app.Activity;

import com.neusoft.neuchild.sxln.utils.ProgressListener;

class SeriesDownloadCallback implements ProgressListener {
	final SeriesDownloadClickListener parent;
	private final BookSeriesAdapter.ViewHolder holder;

	SeriesDownloadCallback(SeriesDownloadClickListener listener, BookSeriesAdapter.ViewHolder vHolder) {
		this.parent = listener;
		this.holder = vHolder;
	}

	/**
	 * The adapter's context must be an Activity, since runOnUiThread is reached through a cast.
	 */
	@Override
	public void onProgress(int state) {
		((Activity) this.parent.parent.adapter.context).runOnUiThread(new SeriesDownloadStateRunnable(this, state,
				this.holder));
	}
}
