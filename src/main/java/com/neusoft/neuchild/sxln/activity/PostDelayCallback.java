/*
 * When the action fires, scrolls the popup's grid view back to the top by calling
 * AppUtils.scrollToTop with 300.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class PostDelayCallback implements AppUtils.ActionCallback {
    final SeriesDetailPopup owner;

    PostDelayCallback(final SeriesDetailPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onAction() {
        AppUtils.scrollToTop(owner.gridView, 300);
    }
}
