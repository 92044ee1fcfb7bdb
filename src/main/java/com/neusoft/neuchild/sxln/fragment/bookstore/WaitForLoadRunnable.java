package com.neusoft.neuchild.sxln.fragment.bookstore;

class WaitForLoadRunnable implements Runnable {
	final BookStore_Recommend_Fragment fragment;

	WaitForLoadRunnable(BookStore_Recommend_Fragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public void run() {
		// Retries every 200 ms until isAdded() is true, then starts the load once.
		if (!fragment.isAdded()) {
			fragment.adHandler.postDelayed(this, 200);
		} else {
			fragment.showUpdateFailed();
		}
	}
}
