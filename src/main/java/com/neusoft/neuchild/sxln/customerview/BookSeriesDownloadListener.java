/*
 * Receives download callbacks from the controller for one adapter: progress moves the bar of the
 * matching visible cell directly, and a finished task rebinds the whole grid so every cell rereads
 * its queue state.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;

/**
 * Updates the progress bars of visible cells while books download.
 */
class BookSeriesDownloadListener implements DownloadController.TaskListener {

	final BookSeriesAdapter adapter;

	BookSeriesDownloadListener(BookSeriesAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onTaskProgress(int bookId, int percent) {
		// Finds the book's list position by id; a book not in this grid is ignored.
		int index = 0;
		boolean exit = false;	
		for (Book fBook : adapter.books) {
			if (fBook.getId() == bookId) {
				exit = true;
				break;
			}
			index++;
		}
		if (exit) {
			int firstVisiblePosition = adapter.listView.getFirstVisiblePosition();
			int lastVisiblePostion = adapter.listView.getLastVisiblePosition();
			// Rows off screen are skipped; they show the stored percentage when next bound.
			if (index >= firstVisiblePosition && index <= lastVisiblePostion) {
				View convertView = adapter.listView.getChildAt(index - firstVisiblePosition);
				BookSeriesAdapter.ViewHolder holder = (BookSeriesAdapter.ViewHolder) convertView.getTag();
				if (holder != null) {
					holder.progressBar.setProgress(percent / 10);
				}
			}
		}
	}

	@Override
	public void onTaskStateChanged(int bookId, int state) {
		
	}

	@Override
	public void onTaskFinished(int bookId) {
		adapter.notifyDataSetChanged();
	}

}
