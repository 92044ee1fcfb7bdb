package com.neusoft.neuchild.sxln.fragment.bookstore;

class UpdateListRunnable implements Runnable {
	final BookStore_Recommend_Fragment fragment;

	UpdateListRunnable(BookStore_Recommend_Fragment fragment) {
		this.fragment = fragment;
	}


	public void run() {
		// Applies the list only when loadState is 0.
		if (fragment.loadState == 0) {
			fragment.updateList();
		}
	}
};
