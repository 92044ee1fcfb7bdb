/*
 * Redraws the goods grid, shows the no-result text, sets isTagVisible so LoadMoreListener stops
 * paging, and removes the grid's footer view.
 */
package com.neusoft.neuchild.sxln.fragment.search;

import android.view.View;

class AdapterRefreshTask implements Runnable {
	Search_Fragment fragment;

	public AdapterRefreshTask(Search_Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.goodsAdapter.notifyDataSetChanged();
		fragment.noResultText.setVisibility(View.VISIBLE);
		fragment.isTagVisible = true;
		fragment.goodsGridView.removeFooterView(fragment.footerView);
	}

}
