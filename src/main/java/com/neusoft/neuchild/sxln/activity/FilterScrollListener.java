/*
 * Scroll listener for FilterResultActivity that asks the activity for the next page each time
 * LoadMoreScrollListener signals that more rows are needed.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.customerview.LoadMoreScrollListener;

class FilterScrollListener extends LoadMoreScrollListener {

    final FilterResultActivity outer;

    FilterScrollListener(FilterResultActivity activity) {
        outer = activity;
    }

    @Override
    public void onLoadMore() {
        outer.loadNextPage();
    }
}
