/*
 * Stand-in for the statistics agent SDK (event counting with id, label and parameters, page
 * resume/pause). It sends nothing: every call is kept in memory in Analytics.events.
 */
package com.stats.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Analytics {

    /** One recorded call. Page calls use the ids "onResume"/"onPause" with the page name as label. */
    public static final class Event {
        public final String id;
        public final String label;
        public final Map<String, ?> params;

        Event(String id, String label, Map<String, ?> params) {
            this.id = id;
            this.label = label;
            this.params = params;
        }

        @Override
        public String toString() {
            return id + "/" + label + (params == null ? "" : params.toString());
        }
    }

    /** Everything reported so far, oldest first. */
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    private static boolean crashHandlerInstalled;

    private Analytics() {
    }

    /** Records the start of the app as the event "init", labelled with its package name. */
    public static void init(Context context) {
        events.add(new Event("init", context.getPackageName(), null));
    }

    /** Records an uncaught exception as the event "crash", then hands it on to the previous handler. */
    public static synchronized void setReportUncaughtExceptions(boolean report) {
        if (!report || crashHandlerInstalled) {
            return;
        }
        crashHandlerInstalled = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                events.add(new Event("crash", String.valueOf(ex), null));
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }

    public static void onResume(Context context) {
        events.add(new Event("onResume", context.getClass().getSimpleName(), null));
    }

    public static void onPause(Context context) {
        events.add(new Event("onPause", context.getClass().getSimpleName(), null));
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label, null);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, ?> params) {
        events.add(new Event(eventId, label, params));
    }
}
