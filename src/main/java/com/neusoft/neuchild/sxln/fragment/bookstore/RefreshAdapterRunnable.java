/*
 * Registers the recommend adapter's download listener again and redraws its rows; it does nothing
 * while the adapter is still null.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

class RefreshAdapterRunnable implements Runnable {
	final BookStore_Recommend_Fragment fragment;

	RefreshAdapterRunnable(BookStore_Recommend_Fragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public void run() {
		if (fragment.recommendAdapter != null) {
			fragment.recommendAdapter.registerDownloadListener();
			fragment.recommendAdapter.notifyDataSetChanged();
		}
	}
}
