/*
 * Reads the current user from the activity's user manager and stores it on the activity, where the
 * splash handler later reads it to build the market URL.
 */
package com.neusoft.neuchild.sxln.activity;

/**
 * 读取当前用户
 */
class StartPageLoadScreen implements Runnable {

    final StartPageActivity activity;

    StartPageLoadScreen(StartPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.user = activity.userManager.getCurrentUser();
    }

}
