/*
 * A bookstore callback listener whose onComplete does nothing, for calls that need a listener but
 * no follow-up.
 */
package com.neusoft.neuchild.sxln.fragment.search;

import com.neusoft.neuchild.sxln.fragment.bookstore.BookstoreCallbacks;

class EmptyCallback implements BookstoreCallbacks.Listener {
	SearchBaseFragment fragment;

	public EmptyCallback(SearchBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onComplete() {
	}

}
