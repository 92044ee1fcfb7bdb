/*
 * Counts down on the skip button once a second by reposting itself, and sends message 0 to leave
 * the splash when the count runs out.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.R;

class StartPageCountdown implements Runnable {

    final StartPageActivity activity;

    StartPageCountdown(StartPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The post-decrement shows the old value. Starting at 3, the button reads 3, 2, 1 and 0,
        // and message 0 is sent right after 0 is shown.
        activity.skipButton.setText(activity.getString(R.string.str_skip_1, activity.retryLimit--));
        if (activity.retryLimit > -1) {
            activity.handler.postDelayed(this, 1000);
        } else {
            activity.handler.sendEmptyMessage(0);
        }
    }

}
