package com.neusoft.neuchild.sxln.fragment;

/**
 * Refreshes the menu list through the handler after a sync that returned 0.
 */
class NotifyDataRunnable implements Runnable {


    final UserInfoLoadThread2 owner;

    NotifyDataRunnable(UserInfoLoadThread2 thread) {
        this.owner = thread;
    }

    @Override
    public void run() {
        owner.owner.adapter.notifyDataSetChanged();
    }
}
