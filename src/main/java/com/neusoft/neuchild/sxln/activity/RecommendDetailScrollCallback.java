/*
 * Action callback that scrolls RecommendDetailActivity's goods grid back to the top, passing 300
 * to AppUtils.scrollToTop.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class RecommendDetailScrollCallback implements AppUtils.ActionCallback {

    final RecommendDetailActivity activity;

    RecommendDetailScrollCallback(RecommendDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        AppUtils.scrollToTop(activity.gridView, 300);
    }
}
