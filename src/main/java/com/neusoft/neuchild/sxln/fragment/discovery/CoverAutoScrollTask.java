/*
 * Moves the cover pager forward one page with animation and posts itself again on the fragment's
 * handler 5000 ms later, so it repeats until it is removed from that handler.
 */
package com.neusoft.neuchild.sxln.fragment.discovery;

class CoverAutoScrollTask implements Runnable {
    final DiscoveryFragment fragment;

    CoverAutoScrollTask(DiscoveryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int index = fragment.coverPager.getCurrentItem();
        fragment.coverPager.setCurrentItem(index + 1, true);
        fragment.handler.postDelayed(this, 5000);
    }
}
