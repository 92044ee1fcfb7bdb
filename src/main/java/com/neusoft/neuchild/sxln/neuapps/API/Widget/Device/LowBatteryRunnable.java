/*
 * Runnable that PowerInfo posts when a low-battery broadcast arrives; run() logs it and calls
 * powerInfoLowBatteryCallBack in the web view.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Device;

import com.neusoft.neuchild.sxln.neuapps.API.JSBridge.ApiJsBridge;
import com.neusoft.neuchild.sxln.utils.LogUtils;

class LowBatteryRunnable implements Runnable {
	private final int level;
	final PowerInfo powerInfo;

	LowBatteryRunnable(PowerInfo powerInfo, int level) {
		this.powerInfo = powerInfo;
		this.level = level;
	}

	@Override
	public void run() {
		LogUtils.verbose("powerInfo", "onLowBattery");
		// The int is turned into text inside the quotes, so a level of 15 reaches the script as
		// '15'.
		ApiJsBridge.sendMsgToWebView(null,
				"javascript:powerInfoLowBatteryCallBack('" + level + "')");
	}
}
