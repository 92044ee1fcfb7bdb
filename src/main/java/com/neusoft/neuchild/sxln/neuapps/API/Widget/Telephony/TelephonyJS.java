package com.neusoft.neuchild.sxln.neuapps.API.Widget.Telephony;

import com.neusoft.neuchild.sxln.neuapps.API.JSBridge.ApiJsBridge;

/**
 * Widget.Telephony of the JIL API: passes call events to the pages' Widget.Telephony.onCallEvent
 * handler and keeps the last call state.
 */
public class TelephonyJS {

	private static int m_iCallState = 0;

	/**
	 * Last state given to onCallStateChange (1 = a call was answered).
	 */
	public static void onCallStateChange(int iState) {
		m_iCallState = iState;
	}

	/**
	 * @param sCallRecordType JS expression of the type, e.g. "Widget.Telephony.CallRecordTypes.MISSED"
	 * @param sPhoneNumber the other party's number (may be null)
	 */
	public void onCallEvent1(String sCallRecordType, String sPhoneNumber) {
		String sNumber = (sPhoneNumber == null) ? "" : sPhoneNumber.replace("\\", "\\\\").replace("'", "\\'");
		ApiJsBridge.sendMsgToWebView(null, "javascript:if(window.Widget&&Widget.Telephony&&typeof Widget.Telephony.onCallEvent=='function'){Widget.Telephony.onCallEvent("
				+ sCallRecordType + ",'" + sNumber + "');}");
	}
}
