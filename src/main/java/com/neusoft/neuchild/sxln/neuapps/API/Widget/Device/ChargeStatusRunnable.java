/*
 * Runnable that PowerInfo posts to its Handler when the charge status text changes; run() logs the
 * event and calls powerInfoStatusChangeCallBack in the web view.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Device;

import com.neusoft.neuchild.sxln.neuapps.API.JSBridge.ApiJsBridge;
import com.neusoft.neuchild.sxln.utils.LogUtils;

class ChargeStatusRunnable implements Runnable {
	final PowerInfo powerInfo;
	private final String status;

	ChargeStatusRunnable(PowerInfo powerInfo, String status) {
		this.powerInfo = powerInfo;
		this.status = status;
	}

	@Override
	public void run() {
		LogUtils.verbose("powerInfo", "onChargeStatusChange");
		// The status is quoted as a JavaScript string, so "not charging" becomes
		// powerInfoStatusChangeCallBack('not charging').
		ApiJsBridge.sendMsgToWebView(null, "javascript:powerInfoStatusChangeCallBack('" + status + "')");

	}

}
