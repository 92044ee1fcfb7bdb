/*
 * UI-thread half of the discovery series lookup. With the SeriesInfo from SeriesLookupThread, it
 * builds a fresh Bundle of series extras, points the Intent at SeriesDetailPopup and starts it.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.os.Bundle;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.SeriesInfo;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class SeriesDetailRunnable implements Runnable {
	final SeriesLookupThread parent;
	private final SeriesInfo info;
	private final Intent intent;
	SeriesDetailRunnable(SeriesLookupThread thread, SeriesInfo s, Intent i) {
		parent = thread;
		info = s;
		intent = i;
	}
	
	@Override
	public void run() {
		// A null result shows the net_error toast, turned into text with getString, and opens
		// nothing.
		if (info == null) {
			DialogUtils.showToast(parent.parent.activity.context, parent.parent.activity.getString(R.string.net_error));
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("seriesid", info.getId());
			bundle.putString("series_logo_url", info.getLogo_path());
			bundle.putInt("bundle_id", info.getBundle());
			bundle.putString("seriesname", info.getName());
			bundle.putString("content", info.getDesc());
			bundle.putString("publisher_name", info.getPublisher_name());
			bundle.putString("ages_text", info.getAges_text());
			// The target class is set here because DiscoveryWebViewClient hands over an empty
			// Intent.
			intent.setClass(parent.parent.activity.context, SeriesDetailPopup.class);
			intent.putExtras(bundle);
			parent.parent.activity.startActivity(intent);
		}
	}
}
