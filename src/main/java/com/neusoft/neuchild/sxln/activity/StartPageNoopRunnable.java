/*
 * Runnable bound to the splash activity; its run method does nothing.
 */
package com.neusoft.neuchild.sxln.activity;

class StartPageNoopRunnable implements Runnable {

    final StartPageActivity activity;

    StartPageNoopRunnable(StartPageActivity activity) {
        this.activity = activity;
    }

    public void run() {

    }

}
