/*
 * Pull-to-refresh callback that reloads the category detail list from the first page, keeping the
 * current sort type and sub-category. SortDetailLoadResult ends the refresh animation once the
 * data arrives.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.customerview.PullToRefreshView;

/**
 * 刷新监听事件
 */
class SortDetailRefreshListener implements PullToRefreshView.OnRefreshListener {

    final SortDetailActivity activity;

    SortDetailRefreshListener(SortDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshView pullToRefreshView) {
        this.activity.loadSortDetail(this.activity.sortType, this.activity.subCategory, true);
    }

}
