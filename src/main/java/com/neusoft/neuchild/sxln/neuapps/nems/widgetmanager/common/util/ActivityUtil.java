package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps the widget activities that are alive, so the application can finish them all on exit.
 */
public class ActivityUtil {

	private static final ArrayList<Activity> m_oActivities = new ArrayList<Activity>();

	public static synchronized void add(Activity oActivity) {
		if (oActivity != null && !m_oActivities.contains(oActivity)) {
			m_oActivities.add(oActivity);
		}
	}

	public static synchronized void remove(Activity oActivity) {
		m_oActivities.remove(oActivity);
	}

	/**
	 * 结束所有已登记的Activity
	 */
	public static synchronized void destroyAll() {
		ArrayList<Activity> oList = new ArrayList<Activity>(m_oActivities);
		m_oActivities.clear();
		for (Activity oActivity : oList) {
			try {
				oActivity.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
