/*
 * Runnable that PowerInfo posts to its Handler when the battery level changes; run() logs the
 * event and calls the web view's powerInfoLevelChangeCallBack JavaScript function with the level.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Device;

import com.neusoft.neuchild.sxln.neuapps.API.JSBridge.ApiJsBridge;
import com.neusoft.neuchild.sxln.utils.LogUtils;

class ChargeLevelRunnable implements Runnable {
	final PowerInfo powerInfo;
	private final String level;

	ChargeLevelRunnable(PowerInfo powerInfo, String level) {
		this.powerInfo = powerInfo;
		this.level = level;
	}

	@Override
	public void run() {
		LogUtils.verbose("powerInfo", "onChargeLevelChange");
		// The level sits between single quotes, so the script receives it as a string, for example
		// '57'.
		ApiJsBridge.sendMsgToWebView(null,
				"javascript:powerInfoLevelChangeCallBack('" + level + "')");
	}

}
