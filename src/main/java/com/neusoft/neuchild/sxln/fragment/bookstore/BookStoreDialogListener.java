/*
 * Completion listener for the base fragment; onComplete is empty, so completion causes no action.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

class BookStoreDialogListener implements BookstoreCallbacks.Listener {
	final BookStoreBaseFragment fragment;

	BookStoreDialogListener(BookStoreBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onComplete() {
	}
}
