/*
 * Action callback that tells the fragment currently shown in BookStoreMainActivity to scroll back
 * to its top.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class StoreRefreshCallback implements AppUtils.ActionCallback {

    final BookStoreMainActivity outer;

    StoreRefreshCallback(BookStoreMainActivity activity) {
        outer = activity;
    }

    @Override
    public void onAction() {
        outer.getCurrentFragment().onScrollToTop();
    }
}
