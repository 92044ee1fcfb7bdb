/*
 * Runs on DialogUtils.handler after NetworkCheckRunnable's check succeeds, and starts the
 * activity's update check only when the application reports no logged-in user.
 */
package com.neusoft.neuchild.sxln.activity;

class AppStateRunnable implements Runnable {

    final NetworkCheckRunnable outer;

    AppStateRunnable(NetworkCheckRunnable owner) {
        outer = owner;
    }

    @Override
    public void run() {
        MainApplication mainApplication = (MainApplication) outer.outer
                .getApplication();
        if (!mainApplication.isLoggedIn()) {
            outer.outer.checkForUpdate();
        }
    }
}
