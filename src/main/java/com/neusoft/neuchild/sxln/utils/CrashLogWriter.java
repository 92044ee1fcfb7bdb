package com.neusoft.neuchild.sxln.utils;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Appends a crash message and its stack frames to crash.log in external storage, on its own
 * thread.
 */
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
        Looper.prepare();
        File file = new File(Environment.getExternalStorageDirectory(), "crash.log");
        try {
            FileOutputStream fos = new FileOutputStream(file, true);
            // A null message throws here, and the catch then drops the whole entry. The frames are
            // written with no separators between them.
            fos.write(message.getBytes());
            for (int i = 0; i < stackTrace.length; i++) {
                fos.write(stackTrace[i].toString().getBytes());
            }
            fos.flush();
            fos.close();
        } catch (Exception e) {
        }
        // loop() blocks until this thread's looper is quit, so run() does not return.
        Looper.loop();
    }
}
