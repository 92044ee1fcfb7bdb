/*
 * Timer task that clears AppUtils.debouncing; DebounceClickListener schedules it 500 ms after
 * setting the flag.
 */
package com.neusoft.neuchild.sxln.utils;

import java.util.TimerTask;

class ResetDebounceTask extends TimerTask {
    ResetDebounceTask() {
    }

    @Override
    public void run() {
        AppUtils.debouncing = false;
    }
}
