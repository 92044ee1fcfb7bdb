/*
 * Timer task that clears the shared AppHelper.exitPending flag when its timer fires.
 */
package com.neusoft.neuchild.sxln.utils;

import java.util.TimerTask;

class ResetFlagTask extends TimerTask {
    ResetFlagTask() {
    }

    @Override
    public void run() {
        AppHelper.exitPending = false;
    }
}
