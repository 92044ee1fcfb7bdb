/*
 * UI-thread half of the marketing series lookup. With the SeriesInfo fetched by
 * MarketingSeriesThread, it fills the caller's Bundle with the series fields and starts the
 * Intent, which MarketingWebViewClient has already aimed at SeriesDetailPopup.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.os.Bundle;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.SeriesInfo;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class MarketingSeriesRunnable implements Runnable {
	final MarketingSeriesThread parent;
	private final SeriesInfo info;
	private final Bundle bundle;
	private final Intent intent;
	MarketingSeriesRunnable(MarketingSeriesThread thread, SeriesInfo s,
			Bundle bundle, Intent intent) {
		parent = thread;
		info = s;
		this.bundle = bundle;
		this.intent = intent;
	}
	
	@Override
	public void run() {
		// A null result shows the net_error toast and opens no popup.
		if (info == null) {
			DialogUtils.showToast(parent.parent.activity, R.string.net_error);
		} else {
			// These seven keys are the same ones that MoreFreeListener and SeriesDetailRunnable
			// put, so SeriesDetailPopup gets the same extras from every entry point.
			bundle.putInt("seriesid", info.getId());
			bundle.putString("series_logo_url", info.getLogo_path());
			bundle.putInt("bundle_id", info.getBundle());
			bundle.putString("seriesname", info.getName());
			bundle.putString("content", info.getDesc());
			bundle.putString("publisher_name", info.getPublisher_name());
			bundle.putString("ages_text", info.getAges_text());
			intent.putExtras(bundle);
			parent.parent.activity.startActivity(intent);
		}
	}
}
