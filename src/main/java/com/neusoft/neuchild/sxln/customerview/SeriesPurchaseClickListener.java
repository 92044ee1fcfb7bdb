/*
 * Click handler passed to DialogUtils.showExitDialog by SeriesItemActionListener.onPause; it
 * retries the stored book's download through the adapter's book store and download manager, then
 * refreshes the series list.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;

class SeriesPurchaseClickListener implements View.OnClickListener {
	final SeriesItemActionListener parent;
	private final Book book;

	SeriesPurchaseClickListener(SeriesItemActionListener listener, Book info) {
		this.parent = listener;
		this.book = info;
	}

	@Override
	public void onClick(View v) {
		DownloadTasks.retryDownload(this.book, this.parent.adapter.bookDatabase, this.parent.adapter.context
				.getApplicationContext(), this.parent.adapter.downloadManager);
		this.parent.adapter.notifyDataSetChanged();
	}
}
