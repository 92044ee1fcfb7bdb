/*
 * Click handler for the register dialog's confirm button that opens UserCentreActivity with the
 * register extra set to true.
 */
package com.neusoft.neuchild.sxln.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.neusoft.neuchild.sxln.activity.UserCentreActivity;

class LoginPromptClickListener implements View.OnClickListener {
    final ShowLoginPromptTask parent;
    private final Context context;

    LoginPromptClickListener(ShowLoginPromptTask loginPromptTask, Context context) {
        parent = loginPromptTask;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context.getApplicationContext(), UserCentreActivity.class);
        intent.putExtra("register", true);
        // The new-task flag is required because the activity is started from the application
        // context rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }
}
