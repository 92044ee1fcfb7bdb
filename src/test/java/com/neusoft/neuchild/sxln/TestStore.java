package com.neusoft.neuchild.sxln;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.neusoft.neuchild.sxln.downloadmanager.DownloadServices;
import com.neusoft.neuchild.sxln.utils.CrashHandler;
import com.neusoft.neuchild.sxln.utils.SharedPrefsHelper;

import storestub.StoreServer;

/** Test help: the stand-in store server for this JVM, and waiting for the app's background work. */
public final class TestStore {
    private static StoreServer server;
    private static Application lastApp;

    private TestStore() {
    }

    /**
     * Starts the stand-in once and points the app's settings at it, as the device's runtime would set http.agent;
     * the first call of each test (a new application) also makes the device fresh.
     */
    public static synchronized StoreServer start() {
        if (server == null) {
            server = StoreServer.start(0);
            System.setProperty("sxln.store.url", server.storeUrl());
            System.setProperty("sxln.stats.url", server.statsUrl());
            System.setProperty("sxln.downloads.url", server.downloadsUrl());
            System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        }
        Application app = RuntimeEnvironment.getApplication();
        if (app == lastApp) {
            return server;
        }
        lastApp = app;
        // binding the download service hands over its binder, as on a device (Robolectric gives null)
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadServices.class),
                Robolectric.setupService(DownloadServices.class).onBind(null));
        // each test is a new process: no download tasks left from the last one (they hold its database),
        // no settings singleton holding the last application, and a crash handler that does not take itself
        // for the handler it replaced (the application is made once per process on a device)
        try {
            java.lang.reflect.Field tasks = DownloadServices.class.getDeclaredField("downloadTasks");
            tasks.setAccessible(true);
            ((java.util.Map<?, ?>) tasks.get(null)).clear();
            java.lang.reflect.Field prefs = SharedPrefsHelper.class.getDeclaredField("instance");
            prefs.setAccessible(true);
            prefs.set(null, null);
            java.lang.reflect.Field prompt = com.neusoft.neuchild.sxln.utils.DialogUtils.class.getDeclaredField("confirmDialog");
            prompt.setAccessible(true);
            prompt.set(null, null); // no prompt left open by the last test
            com.neusoft.neuchild.sxln.dialog.ShareManager.getInstance().setCallback(null); // nor the last test's screen told of shares
            if (Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler) {
                java.lang.reflect.Field previous = CrashHandler.class.getDeclaredField("mDefaultHandler");
                previous.setAccessible(true);
                previous.set(CrashHandler.getInstance(), (Thread.UncaughtExceptionHandler) (t, e) -> e.printStackTrace());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // a device whose book folder holds nothing from the last test
        deleteUnder(new java.io.File(com.neusoft.neuchild.sxln.utils.AppUtils.DOWNLOAD_DIR));
        return server;
    }

    private static void deleteUnder(java.io.File dir) {
        java.io.File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            deleteUnder(files[i]);
            files[i].delete();
        }
    }

    /** Brings the stand-in back on the port the app was pointed at, after a test stopped it. */
    public static synchronized void restart(int port) {
        server = StoreServer.start(port);
    }

    /** Restarts the stand-in on the app's port with the books of another data file added (null: the plain catalogue). */
    public static synchronized StoreServer restartWith(String moreBooks) {
        int port = android.net.Uri.parse(server.storeUrl()).getPort();
        server.stop();
        server = StoreServer.start(port, moreBooks);
        return server;
    }

    /** Shows a list's last item and drags it a little, so its scroll listener sees it come to rest at the end. */
    public static void scrollToEnd(android.widget.AbsListView list) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = android.os.SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 100, android.view.MotionEvent.ACTION_MOVE, x, y - i * 10, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1100, android.view.MotionEvent.ACTION_UP, x, y - 100, 0));
    }

    /** Runs the main looper until the condition holds; false after the timeout (three times over, for slow machines). */
    public static boolean await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + 3 * millis;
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

    /**
     * For a test's end: waits for the AsyncTasks still running, so that none of them posts into the next test
     * before its application exists (what they posted goes with this test's main looper).
     */
    public static void settle() {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 15000;
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** A finger pulling a pull-to-refresh view down from its top and letting go. */
    public static void pullDown(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        int[] ys = {10, 60, 600};
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, ys[0], 0));
        for (int y : ys) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, 600, 0));
    }

    /**
     * Like await, but the main looper's clock moves on: one millisecond per task run, so animations
     * that repost themselves (a Gallery's fling) come to an end, and delayed posts come due.
     */
    public static boolean awaitTimed(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        org.robolectric.shadows.ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() < end) {
            for (int i = 0; i < 200 && !main.isIdle(); i++) {
                main.runOneTask();
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(1));
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** The latest toast's text, from its custom view where it has one (ToastHelper's), or null. */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        }
        return String.join("", texts(toast.getView()));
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
