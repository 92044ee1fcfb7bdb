package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Device identity used when counting engine and widget use.
 */
public class EngineAndWidgetUseCount {

	/**
	 * The device id (IMEI), or null without a context, telephony or permission.
	 */
	public static String getIMEI(Context oContext) {
		if (oContext == null) {
			return null;
		}
		try {
			TelephonyManager oPhone = (TelephonyManager) oContext.getSystemService(Context.TELEPHONY_SERVICE);
			return (oPhone != null) ? oPhone.getDeviceId() : null;
		} catch (Exception e) {
			return null;
		}
	}
}
