/*
 * Sends the quit-reading report for application.pendingUpdateUrl, then sets that field to null, so
 * a second run passes null.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.onlineupdate.StatisticsApi;

class ReleaseTextRunnable implements Runnable {
	final MainApplication application;
	ReleaseTextRunnable(MainApplication context) {
		application = context;
	}
	
	@Override
	public void run() {
		StatisticsApi.quitReading(application.pendingUpdateUrl, application.versionName);
		application.pendingUpdateUrl = null;
	}
}
