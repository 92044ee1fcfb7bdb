/*
 * Click listener that finishes the share platform activity, closing it on any click.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final SharePlatformActivity activity;

    FinishClickListener(SharePlatformActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
