package com.neusoft.neuchild.sxln.fragment.search;

import com.neusoft.neuchild.sxln.customerview.LoadMoreScrollListener;

class LoadMoreListener extends LoadMoreScrollListener {
	Search_Fragment fragment;

	public LoadMoreListener(Search_Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadMore() {
		// Reaching the end shows a toast only while isTagVisible is false. This listener never
		// loads a page itself.
		if (!fragment.isTagVisible)
			fragment.showErrorToast();
	}
}
