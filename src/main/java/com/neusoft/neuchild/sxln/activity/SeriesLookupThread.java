/*
 * Worker thread started by DiscoveryWebViewClient for bundle and series links. It fetches the
 * series by booksId, then posts SeriesDetailRunnable to the UI thread to open the popup.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;

import com.neusoft.neuchild.sxln.data.SeriesInfo;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;

class SeriesLookupThread extends Thread {
	final DiscoveryWebViewClient parent;
	private final String booksId;
	private final Intent intent;
	SeriesLookupThread(DiscoveryWebViewClient context, String bookId, Intent i) {
		parent = context;
		booksId = bookId;
		intent = i;
	}
	
	@Override
	public void run() {
		// Each lookup replaces FoundActivity.updater with a new client; PromotionUrlLoadThread
		// also reads this field.
		parent.activity.updater = new BookStoreClient(parent.activity.context);
		SeriesInfo series = parent.activity.updater.getSeriesInfo(booksId);
		parent.activity.runOnUiThread(new SeriesDetailRunnable(this, series, intent));
	}
}
