package com.neusoft.neuchild.sxln.customerview;

/**
 * Runnable that refreshes the cover for the host's target. It reads owner.target when it runs, not
 * when it is built.
 */
class CoverRefreshTask implements Runnable {

    final CoverHost owner;

    CoverRefreshTask(CoverHost host) {
        this.owner = host;
    }

    @Override
    public void run() {
        CoverLoader.refreshCover(owner.target);
    }
}
