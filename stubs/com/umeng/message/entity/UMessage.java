/*
 * Stand-in for the Umeng push message: read from the message JSON, whose "body" object holds the
 * app's own payload in "custom", e.g. {"msg_id":"m1","body":{"custom":"..."}}.
 */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {

    public String custom;

    public UMessage(JSONObject json) throws JSONException {
        custom = json.getJSONObject("body").optString("custom", null);
    }
}
