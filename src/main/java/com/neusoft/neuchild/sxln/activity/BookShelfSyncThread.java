/*
 * Syncs the current user's bought goods off the main thread after a 300 ms pause, then posts the
 * red-point update to the UI handler.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.utils.DialogUtils;

class BookShelfSyncThread extends Thread {

    final BookShelfAndCloudActivity activity;

    BookShelfSyncThread(BookShelfAndCloudActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(300L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        activity.updateManager.syncBoughtGoods(null, activity.dataManager.getCurrentUser().getUserId());
        DialogUtils.handler.post(new BookShelfSyncRunnable(this));
    }
}
