/*
 * Load-more hook for the sort detail list. Each onLoadMore call asks the activity for another page
 * of the current sort type and subcategory, unless dataLoaded is set.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.customerview.LoadMoreScrollListener;

class SortDetailLoadTask extends LoadMoreScrollListener {
    final SortDetailActivity activity;

    SortDetailLoadTask(SortDetailActivity activity) {
        this.activity = activity;
    }

    public void onLoadMore() {
        if (!activity.dataLoaded)
            activity.loadSortDetail(activity.sortType,
                    activity.subCategory, false);
    }
}
