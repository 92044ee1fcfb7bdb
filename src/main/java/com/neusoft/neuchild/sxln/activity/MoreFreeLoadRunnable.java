/*
 * Runnable wrapper that asks MoreFreeActivity to load goods with refresh set to false.
 */
package com.neusoft.neuchild.sxln.activity;

class MoreFreeLoadRunnable implements Runnable {

    final MoreFreeActivity activity;

    MoreFreeLoadRunnable(MoreFreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadGoods(false);
    }
};
