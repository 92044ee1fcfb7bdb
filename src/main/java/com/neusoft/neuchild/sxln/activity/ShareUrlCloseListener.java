/*
 * Close button listener for the share URL screen; any click finishes the activity.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

class ShareUrlCloseListener implements View.OnClickListener {
    final ShareUrlActivity activity;

    ShareUrlCloseListener(ShareUrlActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
