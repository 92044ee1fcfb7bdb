/*
 * Appends a crash message and its stack frames to crash.log in external storage, on its own
 * thread. CrashHandler starts it with the values taken from the throwable.
 */
package com.neusoft.neuchild.sxln.utils;

import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class CrashLogWriter extends Thread {
    private final String message;
    private final StackTraceElement[] stackTrace;
    final CrashHandler owner;

    CrashLogWriter(CrashHandler owner, String message, StackTraceElement[] stackTrace) {
        this.owner = owner;
        this.message = message;
        this.stackTrace = stackTrace;
    }

    @Override
    public void run() {
        // A Looper is prepared here and run at the end, so after writing, the thread keeps looping
        // instead of finishing.
        Looper.prepare();
        File file = new File(Environment.getExternalStorageDirectory(), "crash.log");
        FileOutputStream fos = null;
        try {
            // Passing true opens the file in append mode, so each crash is added after earlier
            // ones.
            fos = new FileOutputStream(file, true);
            // A null message is skipped so the frames are still written. The frames are
            // written with no separators between them.
            if (message != null) {
                fos.write(message.getBytes());
            }
            for (int i = 0; i < stackTrace.length; i++) {
                fos.write(stackTrace[i].toString().getBytes());
            }
            fos.flush();
            fos.close();
        } catch (Exception e) {
            // A write failure is only logged, and the thread still goes on to the loop.
            Log.e("CrashLogWriter", "Failed to write crash.log", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        Looper.loop();
    }
}
