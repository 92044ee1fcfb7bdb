/*
 * Forwards each purchase progress state to the UI thread as a DownloadingUiUpdater for the item's
 * view holder; the adapter's context must be an Activity for the cast to succeed.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.app.Activity;

import com.neusoft.neuchild.sxln.utils.ProgressListener;

class DownloadCallback implements ProgressListener {
	final DownloadClickListener2 parent;
	private final StoreGridAdapter.ViewHolder viewHolder;

	DownloadCallback(DownloadClickListener2 parent, StoreGridAdapter.ViewHolder viewHolder) {
		this.parent = parent;
		this.viewHolder = viewHolder;
	}

	@Override
	public void onProgress(int state) {
		((Activity) parent.controller.gridAdapter.context).runOnUiThread(new DownloadingUiUpdater(this, state, viewHolder));
	}
}
