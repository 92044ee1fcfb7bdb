/*
 * Action callback that scrolls FilterResultActivity's grid back to the top through
 * AppUtils.scrollToTop, passing 300 as its second argument.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class FilterDelayCallback implements AppUtils.ActionCallback {

    final FilterResultActivity outer;

    FilterDelayCallback(FilterResultActivity activity) {
        outer = activity;
    }

    @Override
    public void onAction() {
        AppUtils.scrollToTop(outer.gridView, 300);
    }
}
