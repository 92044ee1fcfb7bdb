/*
 * Forwards each purchase progress state from the price-tap purchase path to the UI thread as a
 * RedownloadingUiUpdater for the item's view holder; the adapter's context must be an Activity for
 * the cast to hold.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.app.Activity;

import com.neusoft.neuchild.sxln.utils.ProgressListener;

class RedownloadCallback implements ProgressListener {
	final RedownloadClickListener parent;
	private final StoreGridAdapter.ViewHolder viewHolder;

	RedownloadCallback(RedownloadClickListener redownloadClickListener, StoreGridAdapter.ViewHolder viewHolder) {
		this.parent = redownloadClickListener;
		this.viewHolder = viewHolder;
	}

	@Override
	public void onProgress(int state) {
		((Activity) parent.parent.adapter.context).runOnUiThread(new RedownloadingUiUpdater(this, state, viewHolder));
	}
}
