/*
 * Action callback that scrolls MoreFreeActivity's goods grid back to the top, passing 300 to
 * AppUtils.scrollToTop.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class MoreFreeScrollCallback implements AppUtils.ActionCallback {

    final MoreFreeActivity activity;

    MoreFreeScrollCallback(MoreFreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        AppUtils.scrollToTop(activity.goodsGridView, 300);
    }
}
