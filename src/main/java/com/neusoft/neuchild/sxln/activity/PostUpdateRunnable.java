/*
 * Runs after OnlineUpdateThread's state check: it turns the red point off through AppUtils and
 * then refreshes BookStoreMainActivity's UI.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class PostUpdateRunnable implements Runnable {

    final OnlineUpdateThread outer;

    PostUpdateRunnable(OnlineUpdateThread owner) {
        outer = owner;
    }

    @Override
    public void run() {
        AppUtils.setRedPointVisible(outer.outer.getApplicationContext(), false);

        outer.outer.refreshUi();
    }
}
