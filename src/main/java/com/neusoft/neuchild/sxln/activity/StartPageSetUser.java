/*
 * When run, stores the given user on the splash activity so that StartPageHandler can append that
 * user's id to the market URL.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.data.User;

class StartPageSetUser implements Runnable {

    final StartPageActivity activity;
    private final User user;

    StartPageSetUser(StartPageActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void run() {
        activity.user = user;
    }

}
