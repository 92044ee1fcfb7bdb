/*
 * Installs itself as the process-wide uncaught exception handler and keeps the previous default.
 * On a crash it starts a CrashLogWriter thread with the message and stack frames. Because
 * handleException always returns false, a previous handler, when present, always receives the
 * exception.
 */
package com.neusoft.neuchild.sxln.utils;

import android.content.Context;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final boolean DEBUG = true;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private static CrashHandler instance;

    private CrashHandler() {

    }

    public static CrashHandler getInstance() {
        if (instance == null)
            instance = new CrashHandler();
        return instance;
    }

    public void init(Context context) {
        // The old default is read before replacing it, or the chain would point back at this
        // handler.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // Only reached with no previous handler; the pause gives the log thread time to
                // write before the process is killed.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex != null) {
            StackTraceElement[] s = ex.getStackTrace();
            String msg = ex.getMessage();

            new CrashLogWriter(this, msg, s).start();
        }
        return false;
    }

}
