package com.neusoft.neuchild.sxln.activity;

/**
 * Posted by WebViewActivity 500 ms after create; starts the background-audio loading off the
 * main thread.
 */
class DelayedStartRunnable implements Runnable {

    final WebViewActivity activity;

    DelayedStartRunnable(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new Thread(new WebViewLoadRunnable(activity)).start();
    }
}
