package com.neusoft.neuchild.sxln.customerview;

/**
 * Posted when the popup's exit animation ends: closes the popup window itself.
 */
class CoverRefreshTask implements Runnable {

    final HideAnimationListener owner;

    CoverRefreshTask(HideAnimationListener host) {
        this.owner = host;
    }

    @Override
    public void run() {
        owner.dialog.closeWindow();
    }
}
