package com.neusoft.neuchild.sxln.fragment.search;

class AdapterUpdateTask implements Runnable {
	Search_Fragment fragment;

	public AdapterUpdateTask(Search_Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Skipped when no adapter exists yet. Otherwise the data is cleared and the grid redrawn.
		if (fragment.goodsAdapter != null) {
			fragment.goodsAdapter.clearData();
			fragment.goodsAdapter.notifyDataSetChanged();
		}
	}

}
