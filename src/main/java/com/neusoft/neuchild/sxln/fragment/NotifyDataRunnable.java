/*
 * Refreshes the menu adapter of the fragment that started the given NewStateCheckThread.
 */
package com.neusoft.neuchild.sxln.fragment;

class NotifyDataRunnable implements Runnable {


    final NewStateCheckThread owner;

    NotifyDataRunnable(NewStateCheckThread thread) {
        this.owner = thread;
    }

    @Override
    public void run() {
        owner.owner.adapter.notifyDataSetChanged();
    }
}
