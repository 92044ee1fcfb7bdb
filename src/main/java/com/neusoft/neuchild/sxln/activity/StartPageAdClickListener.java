/*
 * Handles a tap on the splash image. When a target URL exists, it logs an analytics event, cancels
 * the pending hide task and sends message 100, which StartPageHandler uses to open the market
 * page.
 */
package com.neusoft.neuchild.sxln.activity;

import android.text.TextUtils;
import android.view.View;

import com.stats.analytics.Analytics;

class StartPageAdClickListener implements View.OnClickListener {
    final StartPageActivity activity;

    StartPageAdClickListener(StartPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // An empty URL, or the literal text null, means there is no target, so the tap is ignored.
        if (TextUtils.isEmpty(activity.flashScreen.getActivity_des_url())
                || activity.flashScreen.getActivity_des_url().equals("null")) {
            return;
        }
        Analytics.onEvent(activity.context, "FlashPageClick", "闪屏页点击闪屏图片");
        activity.handler.removeCallbacks(activity.hideFlashTask);
        activity.handler.sendEmptyMessage(100);
    }

}
