/*
 * Sends one StatisticsApi.signUp report for the given user id, with the app's version and channel
 * names; the result is not kept.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.onlineupdate.StatisticsApi;

class LoadOnlineDataRunnable implements Runnable {
	final MainApplication application;
	private final int id;
	LoadOnlineDataRunnable(MainApplication context, int id) {
		application = context;
		this.id = id;
	}
	
	@Override
	public void run() {
		StatisticsApi.signUp(id, application.versionName, application.channelName);
	}
}
