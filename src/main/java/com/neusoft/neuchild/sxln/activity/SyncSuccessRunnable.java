package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.onlineupdate.StatisticsApi;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.util.HashSet;

class SyncSuccessRunnable implements Runnable {
	final MainApplication application;
	private final int userId;
	SyncSuccessRunnable(MainApplication context, int id) {
		application = context;
		userId = id;
	}
	
	@Override
	public void run() {
        new HashSet<Object>();
        String message = StatisticsApi.uploadPageStatistics(AppUtils.getPendingPages(application.getApplicationContext()), userId, application.versionName, application.channelName);
        // Only "0" (the batch was taken) clears the saved page records. Any other reply leaves them
        // in place.
        if(message.equals("0")){
            AppUtils.saveRecord(application.getApplicationContext(), "", false);
        }
	}
}
