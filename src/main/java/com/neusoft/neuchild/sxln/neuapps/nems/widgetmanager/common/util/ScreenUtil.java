package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util;

import android.content.res.Resources;

/**
 * Screen size in pixels, as the display currently reports it.
 */
public class ScreenUtil {

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}
}
