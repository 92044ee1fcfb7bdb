package com.neusoft.neuchild.sxln.fragment.search;

import com.neusoft.neuchild.sxln.customerview.LoadMoreScrollListener;

class LoadMoreListener extends LoadMoreScrollListener {
	Search_Fragment fragment;

	public LoadMoreListener(Search_Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadMore() {
		// Reaching the end loads the next page while isTagVisible (no more pages) is false.
		if (!fragment.isTagVisible)
			fragment.startHideLoading();
	}
}
