/*
 * Reacts to taps on a store item's progress bar according to the bar's state. The running and
 * waiting states both resume the download through the adapter. A paused bar retries, after a
 * dialog when a network is available and at once otherwise, then refreshes the item's row if it is
 * on screen. A completed bar opens the book for the current user, and the initial state does
 * nothing.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.app.Activity;
import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

/**
 * Handles clicks on the download progress bar of a store item.
 */
class ProgressBarActionListener implements NeuProgressBar.OnStateClickListener {
	final StoreGridAdapter adapter;
	private final Goods goods;
	private final int position;

	ProgressBarActionListener(StoreGridAdapter adapter, Goods goods, int position) {
		this.adapter = adapter;
		this.goods = goods;
		this.position = position;
	}

	@Override
	public void onInit(View v) {
	}

	@Override
	public void onRunning(View v) {
		adapter.resumeDownload(goods.getId(), position);
	}

	@Override
	public void onPause(View v) {
		int firstViewPos;
		int lastViewPos;
		Book book = adapter.dbHelper.getBookById(goods.getId());
		// The dialog gets a listener that retries the download and another that only redraws the
		// grid; without a network the retry runs directly.
		if (AppUtils.isNetworkAvailable(adapter.context.getApplicationContext())) {
			DialogUtils.showExitDialog(new RetryDownloadClickListener(this, book), new StoreGridRefreshClickListener(this),
					adapter.context);
		} else {
			DownloadTasks.retryDownload(book, adapter.dbHelper, adapter.context.getApplicationContext(),
					adapter.downloadManager);
			adapter.notifyDataSetChanged();
		}

		firstViewPos = adapter.gridView.getFirstVisiblePosition();
		lastViewPos = adapter.gridView.getLastVisiblePosition();
		// Refresh the item only if it is currently visible
		if (position >= firstViewPos && position <= lastViewPos) {
			View itemView = adapter.gridView.getChildAt(position - firstViewPos);
			StoreGridAdapter.ViewHolder viewHolder = (StoreGridAdapter.ViewHolder) itemView.getTag();
			adapter.updateItemState(viewHolder, goods, position);
		}
		AppUtils.playClickSound(adapter.context);
	}

	@Override
	public void onWaiting(View v) {
		adapter.resumeDownload(goods.getId(), position);
	}

	@Override
	public void onComplete(View v) {
		User user = new UserDao(adapter.context).getCurrentUser();
		BookDao bookDao = new BookDao(adapter.context.getApplicationContext());
		Activity activity = ((Activity) adapter.context);
		Book book = bookDao.getBookById(goods.getId());
		DownloadTasks.openBook(activity, book, bookDao, user);
	}
}
