package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.widget;

import android.app.Activity;

/**
 * Base of the activities that host widgets. Remembers the one in the foreground, so queued JS
 * dialogs (WidgetJsDialog) are shown on it.
 */
public class WidgetActivityBase extends Activity {

	private static WidgetActivityBase m_oCurrentActivity = null;

	/**
	 * May return null when no widget activity is in the foreground.
	 */
	public static WidgetActivityBase getCurrentActivity() {
		return m_oCurrentActivity;
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_oCurrentActivity = this;
	}

	@Override
	protected void onPause() {
		if (m_oCurrentActivity == this) {
			m_oCurrentActivity = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (m_oCurrentActivity == this) {
			m_oCurrentActivity = null;
		}
		super.onDestroy();
	}
}
