/*
 * Click listener tied to the ShowLoginPromptTask that creates it, which it keeps as parent.
 */
package com.neusoft.neuchild.sxln.utils;

import android.view.View;

class LoginPromptCancelListener implements View.OnClickListener {
    final ShowLoginPromptTask parent;

    LoginPromptCancelListener(ShowLoginPromptTask loginPromptTask) {
        parent = loginPromptTask;
    }

    @Override
    public void onClick(View v) {
    }
}
