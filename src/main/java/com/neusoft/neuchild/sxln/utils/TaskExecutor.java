/*
 * One shared pool of two threads runs the submitted Runnables, and any beyond two wait in its
 * queue. The instance is created on the first getInstance call.
 */
package com.neusoft.neuchild.sxln.utils;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    private static final int POOL_SIZE = 2;

    private ExecutorService executor = null;
    private static TaskExecutor instance = null;

    private TaskExecutor(Context context) {
        executor = Executors.newFixedThreadPool(POOL_SIZE);
    }

    public static TaskExecutor getInstance(Context context) {
        if (instance == null) {
            instance = new TaskExecutor(context);
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
