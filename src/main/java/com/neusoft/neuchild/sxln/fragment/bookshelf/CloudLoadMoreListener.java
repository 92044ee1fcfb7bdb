/*
 * Starts loading the next cloud page when the grid scrolls to its end.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import com.neusoft.neuchild.sxln.customerview.LoadMoreScrollListener;

final class CloudLoadMoreListener extends LoadMoreScrollListener {
	final BookCloud_Fragment fragment;

	CloudLoadMoreListener(BookCloud_Fragment fragment) {
		this.fragment = fragment;
	}

    @Override
    public void onLoadMore() {
        // loading is set on the calling thread before the fetch thread starts, so repeated scroll
        // callbacks can't start a second fetch. LoadBooksThread clears the flag afterwards.
        if ((!fragment.noMoreData) && (!fragment.loading)) {
            fragment.loading = true;
            new LoadBooksThread(this).start();
        }
    }
}
