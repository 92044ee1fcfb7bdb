/*
 * Loads the next page of search results when the grid scrolls to its end, unless an earlier load
 * has set noMoreData.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.customerview.LoadMoreScrollListener;

class BookSearchLoadMoreListener extends LoadMoreScrollListener {

    final BookSearchActivity activity;

    BookSearchLoadMoreListener(BookSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        if (!activity.noMoreData) {
            activity.loadNextPage();
        }
    }
}
