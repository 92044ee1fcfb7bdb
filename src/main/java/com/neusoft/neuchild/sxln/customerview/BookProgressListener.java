/*
 * Reacts to taps on a book cell's download progress bar, based on the state the bar is in. A tap
 * while running or waiting pauses the download through the grid adapter. A tap while paused either
 * shows a dialog or restarts the download directly, and then rebinds the cell if it is on screen.
 * A tap when complete opens the book for the current user. The adapter's context, database,
 * download manager and grid view are all shared through the adapter reference.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.app.Activity;
import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.GoodsLimitFree;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class BookProgressListener implements NeuProgressBar.OnStateClickListener {
	final BookStoreGridAdapter adapter;
	private final GoodsLimitFree goods;
	/**
	 * This is the index in the adapter's goods list, which is also the grid position used to find
	 * the visible cell.
	 */
	private final int position;

	BookProgressListener(BookStoreGridAdapter adapter, GoodsLimitFree goods,
			int position) {

		this.adapter = adapter;
		this.goods = goods;
		this.position = position;
	}

	@Override
	public void onRunning(View view) {
		adapter.pauseDownload(this.goods.getId(),this.position);
	}

	@Override
	public void onPause(View view) {
		Book book = adapter.bookDatabase.getBookById(this.goods.getId());
		// With a network connection, the dialog's confirm button restarts the download and its
		// other button only refreshes the grid. Without a connection, the download is restarted
		// right away with no dialog.
		if (AppUtils.isNetworkAvailable(adapter.context
				.getApplicationContext())) {
			DialogUtils.showExitDialog(
					new BookBuyClickListener(this, book),
					new RetryClickListener(this), adapter.context);
		} else {
			DownloadTasks.retryDownload(book, adapter.bookDatabase,
					adapter.context.getApplicationContext(),
					adapter.downloadManager);
			adapter.notifyDataSetChanged();
		}
		int firstVisiblePosition = adapter.gridView
				.getFirstVisiblePosition();
		int lastVisiblePosition = adapter.gridView
				.getLastVisiblePosition();
		// A cell is rebound only while its row is visible. Its view is the grid child at an offset
		// from the first visible item: if the first visible item is 6 and position is 8, child 2
		// is used.
		if (this.position >= firstVisiblePosition
				&& this.position <= lastVisiblePosition) {
			BookStoreGridAdapter.ViewHolder holder = (BookStoreGridAdapter.ViewHolder) adapter.gridView
					.getChildAt(this.position - firstVisiblePosition).getTag();
			adapter.bindHolder(holder, goods, position);
		}
		AppUtils.playClickSound(adapter.context);
	}

	@Override
	public void onWaiting(View view) {
		adapter.pauseDownload(this.goods.getId(),this.position);
	}

	@Override
	public void onComplete(View view) {
		User user = new UserDao(adapter.context).getCurrentUser();
		BookDao bookDatabase = new BookDao(
				adapter.context.getApplicationContext());
		// The adapter's context is cast to Activity here, so the adapter must be built with an
		// Activity. A fresh BookDao gets the book's current record before it is opened.
		DownloadTasks.openBook((Activity)adapter.context, bookDatabase.getBookById(
				this.goods.getId()), bookDatabase, user);
	}

	@Override
	public void onInit(View progressbar) {
		
	}

}
