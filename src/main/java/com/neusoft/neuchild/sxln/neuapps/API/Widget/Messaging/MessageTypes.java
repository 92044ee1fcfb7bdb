/*
 * Gives the pages the type strings "sms", "mms" and "email", as used in Message's messageType.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Messaging;

import android.webkit.JavascriptInterface;

/**
 * Widget.Messaging.MessageTypes of the JIL API.
 */
public class MessageTypes {

	@JavascriptInterface
	public String getSMSMessage() {
		return "sms";
	}

	@JavascriptInterface
	public String getMMSMessage() {
		return "mms";
	}

	@JavascriptInterface
	public String getEmailMessage() {
		return "email";
	}
}
