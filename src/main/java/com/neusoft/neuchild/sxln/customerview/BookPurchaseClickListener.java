/*
 * Handles a tap on a cell's open button: it hides the soft keyboard, looks up the current user and
 * hands the book to the shared open routine.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.app.Activity;
import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;

/**
 * Opens a downloaded book.
 */
class BookPurchaseClickListener implements View.OnClickListener {

	final BookSeriesAdapter adapter;
	private final Book book;

	BookPurchaseClickListener(BookSeriesAdapter adapter, Book book) {
		this.adapter = adapter;
		this.book = book;
	}

	@Override
	public void onClick(final View v) {
		AppUtils.hideSoftKeyboard(adapter.context);
		UserDao userDatabase = new UserDao(adapter.context);
		User user = userDatabase.getCurrentUser();
		// The book is reloaded by id from the store, and the adapter's context must be an Activity
		// for this cast to succeed.
		DownloadTasks.openBook((Activity) adapter.context, adapter.bookDatabase.getBookById(book.getId()), adapter.bookDatabase, user);
	}

}
