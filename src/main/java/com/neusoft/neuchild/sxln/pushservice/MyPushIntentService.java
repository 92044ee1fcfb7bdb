/*
 * Handles Umeng push messages: it parses the delivered JSON body into a UMessage, reports that
 * message as clicked to Umeng tracking, and logs its custom payload.
 */
package com.neusoft.neuchild.sxln.pushservice;

import android.content.Context;
import android.content.Intent;

import com.neusoft.neuchild.sxln.utils.LogUtils;
import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class MyPushIntentService extends UmengBaseIntentService {

	private static final String className = MyPushIntentService.class.getName();

	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		String message = null;
		// Any failure, such as a missing or malformed body or a tracking error, is caught and
		// logged with its message instead of leaving the service.
		try {
			message = intent.getStringExtra("body");
			UMessage msg = new UMessage(new JSONObject(message));
			UTrack.getInstance(context).trackMsgClick(msg);
			LogUtils.error("TAG", msg.custom);
		} catch (Exception e) {
			LogUtils.error(className, e.getMessage());
		}
	}
}
