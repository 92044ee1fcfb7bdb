/*
 * Sends the quit report using the updateUrl saved at start-up, then sets it to null, so a later
 * run with no new start-up passes null.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.onlineupdate.StatisticsApi;

class ReleaseOnlineDataRunnable implements Runnable {
	final MainApplication application;
	ReleaseOnlineDataRunnable(MainApplication context) {
		application = context;
	}
	
	@Override
	public void run() {
		StatisticsApi.quit(application.updateUrl, application.versionName);
        application.updateUrl = null;
	}
}
