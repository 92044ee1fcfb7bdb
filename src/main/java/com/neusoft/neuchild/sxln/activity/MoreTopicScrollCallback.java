package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.utils.AppUtils;

/**
 * When scrolling settles, returns the topic grid to its top.
 */
class MoreTopicScrollCallback implements AppUtils.ActionCallback {

    final MoreTopicActivity activity;

    MoreTopicScrollCallback(MoreTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        AppUtils.scrollToTop(activity.gridView, 300);
    }
}
