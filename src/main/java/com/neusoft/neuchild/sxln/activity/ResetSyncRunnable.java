/*
 * Uploads crash statistics for a user, with the app's version and channel names. A reply of
 * exactly "successful" clears the saved record by calling AppUtils.saveRecord with an empty string
 * and false.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.onlineupdate.StatisticsApi;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.util.HashSet;

class ResetSyncRunnable implements Runnable {
	final MainApplication application;
	private final int userId;
	ResetSyncRunnable(MainApplication context, int id) {
		application = context;
		userId = id;
	}
	
	@Override
	public void run() {
        new HashSet<Object>();
        AppUtils.getPendingPages(application.getApplicationContext());
        String message = StatisticsApi.uploadCrash(userId, application.versionName, application.channelName);
        // Any other reply leaves the saved record as it is.
        if(message.equals("successful")){
            AppUtils.saveRecord(application.getApplicationContext(), "", false);
        }
	}
}
