/*
 * Click handler that starts UserCentreActivity with the boolean extra register set to true,
 * through the application context.
 */
package com.neusoft.neuchild.sxln.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.neusoft.neuchild.sxln.activity.UserCentreActivity;

// 打开用户中心注册页的点击事件
class OpenUserCentreClickListener implements android.view.View.OnClickListener {
    final LoginPromptTask task;
    private final Context context;

    OpenUserCentreClickListener(LoginPromptTask task, Context context) {
        this.task = task;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context.getApplicationContext(), UserCentreActivity.class);
        intent.putExtra("register", true);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK;
        // without it startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }
}
