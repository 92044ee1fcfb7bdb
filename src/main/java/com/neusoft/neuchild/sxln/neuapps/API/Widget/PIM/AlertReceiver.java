package com.neusoft.neuchild.sxln.neuapps.API.Widget.PIM;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.neusoft.neuchild.sxln.neuapps.API.JSBridge.ApiJsBridge;

/**
 * Receives calendar event reminders and passes the alarm time (the key PimJS.getCalByAlertId
 * looks the event up by) to the pages' Widget.PIM.onCalendarItemAlert handler.
 */
public class AlertReceiver extends BroadcastReceiver {

	private static final String ACTION_EVENT_REMINDER = "android.intent.action.EVENT_REMINDER";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !ACTION_EVENT_REMINDER.equals(intent.getAction())) {
			return;
		}
		long lAlarmTime = intent.getLongExtra("alarmTime", -1L);
		if (lAlarmTime < 0) {
			// The reminder's data is content://com.android.calendar/<alarmTime>.
			Uri oData = intent.getData();
			try {
				lAlarmTime = (oData != null) ? Long.parseLong(oData.getLastPathSegment()) : -1L;
			} catch (NumberFormatException e) {
				lAlarmTime = -1L;
			}
		}
		if (lAlarmTime < 0) {
			return;
		}
		ApiJsBridge.sendMsgToWebView(null, "javascript:if(window.Widget&&Widget.PIM&&typeof Widget.PIM.onCalendarItemAlert=='function'){Widget.PIM.onCalendarItemAlert('"
				+ lAlarmTime + "');}");
	}
}
