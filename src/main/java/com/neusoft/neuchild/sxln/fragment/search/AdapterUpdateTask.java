package com.neusoft.neuchild.sxln.fragment.search;

class AdapterUpdateTask implements Runnable {
	Search_Fragment fragment;

	public AdapterUpdateTask(Search_Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Skipped when no adapter exists yet. Otherwise the download listener is bound again and the grid redrawn.
		if (fragment.goodsAdapter != null) {
			fragment.goodsAdapter.bindDownloadManager();
			fragment.goodsAdapter.notifyDataSetChanged();
		}
	}

}
