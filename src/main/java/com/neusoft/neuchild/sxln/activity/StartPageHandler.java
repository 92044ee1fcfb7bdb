/*
 * Receives the splash page's exit messages but acts on only the first one, guarded by the
 * activity's flashDone flag. This way a late timer message after a skip or an ad tap is ignored.
 * Message 100 opens the market page for the flash screen's promotion, and any other what value
 * goes to the next activity.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

/**
 * 闪屏页消息处理Handler
 */
class StartPageHandler extends Handler {

    final StartPageActivity activity;

    StartPageHandler(StartPageActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (!activity.flashDone) {
            activity.flashDone = true;
            if (msg.what == 100) {
                String from = "";
                if (activity.user != null) {
                    // When a user is loaded, the user parameter is appended to the activity URL;
                    // for example, id 42 adds &user=42. Without a user, nothing is appended.
                    from = new StringBuilder("&user=").append(activity.user.getUserId()).toString();
                }

                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("neuchild://neuchild.app/market"));
                intent.putExtra("isFirstStart", true);
                intent.putExtra("market_title", activity.flashScreen.getShare_active_title());
                intent.putExtra("market_intro", activity.flashScreen.getShare_active_intro());
                intent.putExtra("market_url", new StringBuilder(String.valueOf(activity.flashScreen.getActivity_des_url()))
                        .append(from)
                        .toString());

                activity.startActivity(intent);
                // Finishing the activity here removes the splash from the back stack once the
                // market page is open.
                activity.finish();

            } else {
                activity.startNextActivity();
            }
        }
    }

}
