/*
 * Retries the paused download of one book using the adapter's database helper and download
 * manager, then redraws the grid; it serves as the retry choice in the dialog that
 * ProgressBarActionListener shows when a network is available.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;

class RetryDownloadClickListener implements View.OnClickListener {
	private final Book book;
	final ProgressBarActionListener parent;

	RetryDownloadClickListener(ProgressBarActionListener parent, Book book) {
		this.parent = parent;
		this.book = book;
	}

	@Override
	public void onClick(View v) {
		DownloadTasks.retryDownload(book, parent.adapter.dbHelper, parent.adapter.context.getApplicationContext(), parent.adapter.downloadManager);
		parent.adapter.notifyDataSetChanged();
	}
}
