/*
 * Carries a freshly loaded list to the main thread, where it replaces the adapter's rows; when
 * loadState is zero it also rebinds the list view and scrolls it to the top.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import com.neusoft.neuchild.sxln.data.Recommend;

import java.util.List;

class UpdateListRunnable implements Runnable {
	final BookStore_Recommend_Fragment fragment;
	final List<Recommend> fresh;

	UpdateListRunnable(BookStore_Recommend_Fragment fragment, List<Recommend> fresh) {
		this.fragment = fragment;
		this.fresh = fresh;
	}


	public void run() {
		// On the main thread: the rows loaded go into the adapter's list.
		fragment.recommends.clear();
		fragment.recommends.addAll(fresh);
		fragment.recommendAdapter.notifyDataSetChanged();
		if (fragment.loadState == 0) {
			fragment.updateList();
		}
	}
};
