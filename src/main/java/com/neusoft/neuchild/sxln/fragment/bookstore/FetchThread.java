/*
 * Worker thread that creates the fragment's store client if there is none yet, then calls
 * syncBoughtGoods with a null list and the fragment's user id.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;

import java.util.List;

class FetchThread extends Thread {
	final BookStore_Recommend_Fragment fragment;

	FetchThread(BookStore_Recommend_Fragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public void run() {
		super.run();
		if (fragment.onlineUpdater == null) {
			fragment.onlineUpdater = new BookStoreClient(fragment.context);
		}
		fragment.onlineUpdater.syncBoughtGoods((List) null, fragment.userId);
	}
}
