/*
 * Handles a tap on a shelf cell's cover. In the adapter's selection mode it toggles that cell's
 * delete checkbox. Otherwise it opens the book through the listener only when the book's stored
 * download queue has state 1 or 5, and books with no queue ignore the tap.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class BookShelfCoverClickListener implements View.OnClickListener {
	final BookShelfGridAdapter parent;
	private final BookShelfGridAdapter.BookShelfViewHolder holder;
	private final Book book;

	BookShelfCoverClickListener(BookShelfGridAdapter adapter, BookShelfGridAdapter.BookShelfViewHolder viewHolder,
			Book journal) {
		this.parent = adapter;
		this.holder = viewHolder;
		this.book = journal;
	}

	@Override
	public void onClick(View v) {
		if (this.parent.selectionMode) {
			// performClick toggles the checkbox, so the selection change goes through
			// BookShelfCheckedChangeListener.
			this.holder.deleteCheck.performClick();
		} else {
			AppUtils.playClickSound(this.parent.context);
			DownloadQueue downloadQueue = this.parent.downloadDao.getDownloadQueueByBookId(this.book.getId());
			if (downloadQueue != null) {
				switch (downloadQueue.getState()) {
				case 1:
				case 5:
					this.parent.listener.onBookClick(this.book);
					break;
				default:
					break;
				}

			}
		}
	}
}
