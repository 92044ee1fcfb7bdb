/*
 * Runs on a worker thread: it shows the loading dialog, runs the blocking fetchRecommends, then
 * closes the dialog, with both dialog steps sent as mainHandler messages.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

class LoadDataRunnable implements Runnable {
	final BookStore_Recommend_Fragment fragment;

	LoadDataRunnable(BookStore_Recommend_Fragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public void run() {
		fragment.mainHandler.sendEmptyMessage(13); // 开启loading 对话框
		fragment.fetchRecommends();
		fragment.mainHandler.sendEmptyMessage(14); // 关闭loading 对话框
	}
}
