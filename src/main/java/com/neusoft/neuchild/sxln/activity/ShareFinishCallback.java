/*
 * After a successful share, hides the soft keyboard from the focused view and then finishes the
 * share activity.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.dialog.ShareManager;

class ShareFinishCallback implements ShareManager.ShareCallback {
    final SharePlatformActivity activity;

    ShareFinishCallback(SharePlatformActivity activity) {
        this.activity = activity;
    }

    public void onShareSuccess() {
        activity.hideKeyboard(activity.getCurrentFocus());
        activity.finish();
    }
}
