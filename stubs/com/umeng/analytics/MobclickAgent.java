/*
 * Stand-in for the Umeng analytics agent (MobclickAgent). It sends nothing: events and page
 * resume/pause calls are kept in memory in MobclickAgent.events, as "id" or "id:label".
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MobclickAgent {

    /** Everything reported so far, oldest first; page calls appear as "onResume:Page"/"onPause:Page". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
        events.add("onResume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        events.add("onPause:" + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId, String label) {
        events.add(eventId + ":" + label);
    }
}
