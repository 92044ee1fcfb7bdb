/*
 * Click handler given to the download-paused dialog. It restarts the book's download through the
 * shared download tasks, using the grid adapter's book database and download manager, and then
 * refreshes the grid.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;

class BookBuyClickListener implements View.OnClickListener {
	private final Book book;
	final BookProgressListener parent;

	BookBuyClickListener(BookProgressListener parent, Book book) {
		this.parent = parent;
		this.book = book;
	}

	@Override
	public void onClick(View v) {
		DownloadTasks.retryDownload(this.book, this.parent.adapter.bookDatabase, 
				this.parent.adapter.context.getApplicationContext(),
				this.parent.adapter.downloadManager);
		this.parent.adapter.notifyDataSetChanged();
	}
	
}
