/*
 * Runnable that clears the fragment's loading flag, ending the tap debounce started by
 * BookStoreItemClickListener.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

class ItemClickResetTask implements Runnable {
	final BookStoreItemClickListener owner;

	ItemClickResetTask(BookStoreItemClickListener listener) {
		this.owner = listener;
	}

	@Override
	public void run() {
		owner.fragment.loading = false;
	}
}
