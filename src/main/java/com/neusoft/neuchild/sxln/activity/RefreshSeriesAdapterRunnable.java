/*
 * Re-registers the series popup adapter's download listener and redraws the adapter's views from
 * its current data.
 */
package com.neusoft.neuchild.sxln.activity;

class RefreshSeriesAdapterRunnable implements Runnable {
	final SeriesDetailPopup popup;

	RefreshSeriesAdapterRunnable(SeriesDetailPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void run() {
		popup.adapter.registerDownloadListener();
		popup.adapter.notifyDataSetChanged();
	}
}
