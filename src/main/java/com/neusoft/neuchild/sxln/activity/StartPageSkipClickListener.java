/*
 * Handles the skip button: it plays the click sound and logs an analytics event. It then cancels
 * the pending hide task and sends message 0, so StartPageHandler moves straight to the next
 * activity.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.stats.analytics.Analytics;

class StartPageSkipClickListener implements View.OnClickListener {

    final StartPageActivity activity;

    StartPageSkipClickListener(StartPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.playClickSound(activity.context);
        Analytics.onEvent(activity.context, "FlashPageOut", "闪屏页点击跳过");
        activity.handler.removeCallbacks(activity.hideFlashTask);
        activity.handler.sendEmptyMessage(0);
    }

}
