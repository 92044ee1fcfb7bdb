/*
 * Syncs BookStoreMainActivity's badge dots with the red-point flags read through AppUtils. Each
 * dot is shown when its flag is set and otherwise set to INVISIBLE, so the layout keeps its space.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class RedPointRefreshRunnable implements Runnable {

    final BookStoreMainActivity outer;

    RedPointRefreshRunnable(BookStoreMainActivity activity) {
        outer = activity;
    }

    @Override
    public void run() {
        // 刷新小红点
        if (AppUtils.isRedPointShown(outer.context,
                "red_point_hot")
                || AppUtils.isRedPointShown(outer.context,
                "red_point_free")) {
            // The store dot covers two flags and shows if either "red_point_hot" or
            // "red_point_free" is set.
            outer.setViewVisibility(R.id.img_store_point, View.VISIBLE);
        } else {
            outer.setViewVisibility(R.id.img_store_point, View.INVISIBLE);
        }
        // 内容的小红点
        outer.setViewVisibility(R.id.img_content_point, View.INVISIBLE);
        AppUtils.isRedPointShown(outer.context,
                "red_point_recommend");
        // 免费的小红点
        if (AppUtils.isRedPointShown(outer.context,
                "red_point_free")) {
            // "red_point_free" also drives this dot, so that one flag lights both the store dot
            // and the free dot.
            outer.setViewVisibility(R.id.img_free_point, View.VISIBLE);
        } else {
            outer.setViewVisibility(R.id.img_free_point, View.INVISIBLE);
        }
        // 我的账号的小红点
        if (AppUtils.hasLoginRedPoint(outer.context)) {
            // The account dot uses hasLoginRedPoint rather than a named flag.
            outer.setViewVisibility(R.id.img_login_point, View.VISIBLE);
        } else {
            outer.setViewVisibility(R.id.img_login_point, View.INVISIBLE);
        }
        // 发现的小红点
        if (AppUtils.isRedPointShown(outer.context,
                "red_point_discovery")) {
            outer.setViewVisibility(R.id.img_discovery_point, View.VISIBLE);
        } else {
            outer.setViewVisibility(R.id.img_discovery_point, View.INVISIBLE);
        }
    }
}
