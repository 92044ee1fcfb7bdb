/*
 * Rebinds the recommend-detail adapter to the download manager and redraws it; it does nothing
 * while the adapter is null.
 */
package com.neusoft.neuchild.sxln.activity;

class NotifyAdapterRunnable implements Runnable {
	final RecommendDetailActivity owner;

	NotifyAdapterRunnable(RecommendDetailActivity owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.adapter != null) {
			owner.adapter.bindDownloadManager();
			owner.adapter.notifyDataSetChanged();
		}
	}
}
