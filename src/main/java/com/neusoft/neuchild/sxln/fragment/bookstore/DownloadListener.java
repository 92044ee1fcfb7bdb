/*
 * Passes download progress for a goods id on to the recommend fragment's scrollToGoods, and
 * ignores state changes and finished tasks.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;

class DownloadListener implements DownloadController.TaskListener {


	final BookStore_Recommend_Fragment fragment;

	DownloadListener(BookStore_Recommend_Fragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public void onTaskProgress(int goodsid, int taskid) {
		fragment.scrollToGoods(goodsid, taskid);
	}

	@Override
	public void onTaskStateChanged(int taskid, int state) {
	}

	@Override
	public void onTaskFinished(int taskid) {
	}
};
