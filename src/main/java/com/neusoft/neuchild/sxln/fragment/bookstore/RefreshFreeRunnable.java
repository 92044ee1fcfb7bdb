/*
 * For the free list's adapter, registers its download listener again and refreshes its rows; it
 * does nothing while the adapter is null.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

class RefreshFreeRunnable implements Runnable {
	final BookStore_Free_Fragment fragment;

	RefreshFreeRunnable(BookStore_Free_Fragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public void run() {
		if (fragment.listAdapter != null) {
			fragment.listAdapter.registerDownloadListener();
			fragment.listAdapter.notifyDataSetChanged();
		}
	}
}
