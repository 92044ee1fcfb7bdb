/*
 * Decides whether more search pages can follow. A list shorter than searchPageSize marks the last
 * page and drops the footer; otherwise the footer is added once. The result view is then updated.
 */
package com.neusoft.neuchild.sxln.fragment.search;

import java.util.List;

class ResultCheckTask implements Runnable {
	Search_Fragment fragment;
	private final List list;

	public ResultCheckTask(Search_Fragment fragment, List list) {
		this.fragment = fragment;
		this.list = list;
	}

	@Override
	public void run() {
		if (list.size() < fragment.searchPageSize) {
			fragment.isTagVisible = true;
			fragment.goodsGridView.removeFooterView(fragment.footerView);
		} else {
			fragment.isTagVisible = false;
			if (fragment.goodsGridView.getFooterViewCount() == 0)
				fragment.goodsGridView.addFooterView(fragment.footerView);
		}
		fragment.updateResultView();
	}

}
