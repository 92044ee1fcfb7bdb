/*
 * Receives the SMS-received broadcast, rebuilds the text from its PDUs and forwards the sender and
 * body to the page by calling Messaging_onMessageArrived through the bridge. onReceive does the
 * parsing and posts the JavaScript call to a static Handler. The two values travel through static
 * fields that the posted runnable reads when it runs.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;

import com.neusoft.neuchild.sxln.neuapps.API.JSBridge.ApiJsBridge;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.util.Date;

public class SMSreceiver extends BroadcastReceiver {
	private static final String mACTION = "android.provider.Telephony.SMS_RECEIVED";

	static String smsfrom;

	static String smsBody;

	/**
	 * Bound to the looper of the thread that initializes this class.
	 */
	private static Handler mHandler = new Handler();

	ApiJsBridge m_oApiJsBridge = null;

	public SMSreceiver(ApiJsBridge oApiJsBridge) {
		super();

		m_oApiJsBridge = oApiJsBridge;
	}

	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeForJs(String value) {
		if (value == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (Character.isLetterOrDigit(c) || c == ' ' || c == '+' || c == '-' || c == '.' || c == ',' || c == '@') {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(mACTION)) {
			Bundle bundle = intent.getExtras();

			if (bundle != null) {
				try {
					LogUtils.info("SMSreceiver", "got newMessage");
					// Get the SMS message data array
					Object[] smsExtra = (Object[]) bundle.get("pdus");
					final SmsMessage[] newMessage = new SmsMessage[smsExtra.length];
					for (int i = 0; i < smsExtra.length; i++) {
						newMessage[i] = SmsMessage
								.createFromPdu((byte[]) smsExtra[i]);
					}
					// A long text arrives as several PDUs: the sender comes from the first part,
					// and the body joins every part in order.
					smsfrom = newMessage[0].getDisplayOriginatingAddress();
					StringBuilder body = new StringBuilder();
					for (SmsMessage part : newMessage) {
						body.append(part.getDisplayMessageBody());
					}
					smsBody = body.toString();
					Date d = new Date(newMessage[0].getTimestampMillis());
					LogUtils.info("SMSreceiver",
							"currentMessage.getTimestampMillis = " + d);// 时间

					mHandler.post(new Runnable() {
						public void run() {

							if (m_oApiJsBridge != null) {

								m_oApiJsBridge.sendMsgToWebView("javascript:Messaging_onMessageArrived('"
										+ escapeForJs(smsfrom) + "','" + escapeForJs(smsBody) + "')");
							}
						}
					});
				} catch (Exception e) {
					// Any failure, such as a missing pdus extra, is only logged and nothing
					// reaches the page.
					LogUtils.info("SMSreceiver", "" + e.toString());
				}

			}
		}

	}

}
