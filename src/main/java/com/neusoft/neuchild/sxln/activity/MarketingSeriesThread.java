/*
 * Worker thread that fetches SeriesInfo for a booksId with the BookStoreClient it is given. It
 * then posts MarketingSeriesRunnable to the activity's UI thread, where the popup is started or
 * the error toast is shown.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.os.Bundle;

import com.neusoft.neuchild.sxln.data.SeriesInfo;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;

class MarketingSeriesThread extends Thread {
	final MarketingWebViewClient parent;
	private final BookStoreClient client;
	private final String booksId;
	private final Bundle bundle;
	private final Intent intent;
	MarketingSeriesThread(MarketingWebViewClient marketingWebViewClient,
			BookStoreClient updater, String booksId, Bundle bundle, Intent intent) {
		parent = marketingWebViewClient;
		this.client = updater;
		this.booksId = booksId;
		this.bundle = bundle;
		this.intent = intent;
	}
	
	@Override
	public void run() {
		// booksId may be null when the link lacked that parameter; it is passed on unchanged.
		SeriesInfo series = client.getSeriesInfo(booksId);
		parent.activity.runOnUiThread(new MarketingSeriesRunnable(this, series, bundle, intent));
	}
}
