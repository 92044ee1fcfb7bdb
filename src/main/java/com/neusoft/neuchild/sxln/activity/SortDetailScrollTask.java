/*
 * Action callback that scrolls the activity's sort grid back to the top by passing the grid and
 * 300 to AppUtils.scrollToTop.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.utils.AppUtils;

/**
 * 滚动列表回调
 */
class SortDetailScrollTask implements AppUtils.ActionCallback {

    final SortDetailActivity activity;

    SortDetailScrollTask(SortDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        AppUtils.scrollToTop(this.activity.sortGrid, 300);
    }

}
