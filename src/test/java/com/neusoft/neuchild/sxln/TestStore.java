package com.neusoft.neuchild.sxln;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import storestub.StoreServer;

/** Test help: the stand-in store server for this JVM, and waiting for the app's background work. */
public final class TestStore {
    private static StoreServer server;

    private TestStore() {
    }

    /** Starts the stand-in once and points the app's settings at it, as the device's runtime would set http.agent. */
    public static synchronized StoreServer start() {
        if (server == null) {
            server = StoreServer.start(0);
            System.setProperty("sxln.store.url", server.storeUrl());
            System.setProperty("sxln.stats.url", server.statsUrl());
            System.setProperty("sxln.downloads.url", server.downloadsUrl());
            System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        }
        return server;
    }

    /** Brings the stand-in back on the port the app was pointed at, after a test stopped it. */
    public static synchronized void restart(int port) {
        server = StoreServer.start(port);
    }

    /** Runs the main looper until the condition holds; false after the timeout. */
    public static boolean await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** The texts of the shown text views under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
