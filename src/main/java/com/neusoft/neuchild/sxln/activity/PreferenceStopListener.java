/*
 * Preference activity-stop listener that holds the application but takes no action when the
 * activity stops.
 */
package com.neusoft.neuchild.sxln.activity;

import android.preference.PreferenceManager;

class PreferenceStopListener implements PreferenceManager.OnActivityStopListener {
	final MainApplication application;
	PreferenceStopListener(MainApplication context) {
		application = context;
	}
	
	@Override
	public void onActivityStop() {
	}
}
