/*
 * Reports app start-up for the stored current user and keeps the returned string in
 * application.updateUrl, which ReleaseOnlineDataRunnable later passes to StatisticsApi.quit.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.onlineupdate.StatisticsApi;

class LoadUserRunnable implements Runnable {
	final MainApplication application;
	LoadUserRunnable(MainApplication context) {
		application = context;
	}
	
	@Override
	public void run() {
		UserDao userDao = new UserDao(application.getApplicationContext());
        User user = userDao.getCurrentUser();
        // When there is no user, or isValidUserId rejects the id, the report is skipped and
        // updateUrl keeps its old value.
        if(user != null && application.isValidUserId(user.getUserId())) {
	        application.updateUrl = StatisticsApi.startUp(user.getUserId(), application.versionName, application.channelName);
        }
	}
}
