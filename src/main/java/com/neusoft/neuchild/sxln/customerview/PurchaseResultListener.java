package com.neusoft.neuchild.sxln.customerview;

import android.app.Activity;
import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.ProgressListener;

/**
 * Progress callback of a free series book's purchase. Like SeriesDownloadCallback, state 1
 * switches the cell to its running progress bar, on the UI thread (the adapter's context must be
 * an Activity).
 */
class PurchaseResultListener implements ProgressListener {
	final DownloadConfirmClickListener parent;
	private final BookSeriesAdapter.ViewHolder holder;

	PurchaseResultListener(DownloadConfirmClickListener parent, BookSeriesAdapter.ViewHolder holder) {
		this.parent = parent;
		this.holder = holder;
	}

	@Override
	public void onProgress(final int state) {
		final BookSeriesAdapter adapter = parent.parent.adapter;
		((Activity) adapter.context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (state == 1) {
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.progressBar.setText(adapter.context.getString(R.string.downloading));
					holder.priceText.setVisibility(View.GONE);
					holder.progressBar.start();
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
}
