/*
 * Reacts to taps on a series row's NeuProgressBar according to its state. A running or waiting
 * download is paused through the adapter. A paused one is retried or put in a dialog, and a
 * complete one is opened for the current user. onInit does nothing.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.app.Activity;
import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class SeriesItemActionListener implements NeuProgressBar.OnStateClickListener {
	private final Book book;
	private final int position;
	final BookSeriesAdapter adapter;

	SeriesItemActionListener(BookSeriesAdapter bookSeriesAdapter, Book info, int pos) {
		this.adapter = bookSeriesAdapter;

		this.book = info;
		this.position = pos;
	}

	@Override
	public void onInit(View view) {
	}

	@Override
	public void onRunning(View view) {
		this.adapter.pauseDownload(this.book.getId(), this.position);
	}

	@Override
	public void onPause(View view) {
		// The book is re-read from the local store, so the retry here or in
		// SeriesPurchaseClickListener gets the stored record rather than the row's copy.
		Book storedBook = this.adapter.bookDatabase.getBookById(this.book.getId());
		// With a network, the dialog holds SeriesPurchaseClickListener, which retries the
		// download, and SeriesRetryClickListener, which only refreshes; without one, the retry
		// starts at once.
		if (AppUtils.isNetworkAvailable(this.adapter.context.getApplicationContext())) {
			DialogUtils.showExitDialog(new SeriesPurchaseClickListener(this, storedBook), new SeriesRetryClickListener(
					this), this.adapter.context);
		} else {
			DownloadTasks.retryDownload(storedBook, this.adapter.bookDatabase, this.adapter.context
					.getApplicationContext(), this.adapter.downloadManager);
			this.adapter.notifyDataSetChanged();
		}

		// The row is redrawn only if on screen; getChildAt takes an index relative to the first
		// visible position, e.g. position 7 with first 5 is child 2.
		int first = this.adapter.listView.getFirstVisiblePosition();
		int last = this.adapter.listView.getLastVisiblePosition();

		if ((this.position >= first) && (this.position <= last)) {
			View view2 = this.adapter.listView.getChildAt(this.position - first);
			BookSeriesAdapter.ViewHolder holder = (BookSeriesAdapter.ViewHolder) view2.getTag();
			this.adapter.updateDownloadState(holder, this.book, this.position);
		}
		AppUtils.playClickSound(this.adapter.context);
	}

	@Override
	public void onWaiting(View view) {
		this.adapter.pauseDownload(this.book.getId(), this.position);
	}

	@Override
	public void onComplete(View view) {
		UserDao userDao = new UserDao(this.adapter.context);
		User currentUser = userDao.getCurrentUser();

		BookDao bookDao = new BookDao(this.adapter.context.getApplicationContext());
		Book bookInfo = bookDao.getBookById(this.book.getId());

		DownloadTasks.openBook((Activity) this.adapter.context, bookInfo, bookDao, currentUser);
	}
}
