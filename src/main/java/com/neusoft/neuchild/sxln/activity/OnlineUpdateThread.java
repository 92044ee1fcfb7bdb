/*
 * Background thread that waits 300 ms, creates the activity's BookStoreClient and checks the
 * current user's new state, then posts PostUpdateRunnable to DialogUtils.handler.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class OnlineUpdateThread extends Thread {

    final BookStoreMainActivity outer;

    OnlineUpdateThread(BookStoreMainActivity activity) {
        outer = activity;
    }

    @Override
    public void run() {
        try {
            sleep(300);
        } catch (InterruptedException e) {
            // An interrupted sleep is only logged; the check still runs.
            e.printStackTrace();
        }

        outer.onlineUpdater = new BookStoreClient(outer.context);
        outer.onlineUpdater.checkNewState(outer.currentUser.getUserId());

        DialogUtils.handler.post(new PostUpdateRunnable(this));
    }
}
