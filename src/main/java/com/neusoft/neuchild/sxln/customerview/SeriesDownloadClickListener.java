/*
 * Second tap of a series row's buy flow, after SeriesItemBuyClickListener has shown the download
 * text. It logs an analytics event, swaps the text back for the hidden button and stores the book.
 * It then starts a purchase whose progress goes to SeriesDownloadCallback.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.PurchaseHelper;

import java.util.HashMap;
import java.util.Map;

class SeriesDownloadClickListener implements View.OnClickListener {
	final SeriesItemBuyClickListener parent;
	private final Book book;
	private final View button;
	private final BookSeriesAdapter.ViewHolder holder;

	SeriesDownloadClickListener(SeriesItemBuyClickListener listener, Book bookInfo, View btn, BookSeriesAdapter.ViewHolder vHolder) {
		this.parent = listener;
		this.book = bookInfo;
		this.button = btn;
		this.holder = vHolder;
	}

	@Override
	public void onClick(View v) {
		AppUtils.playClickSound(this.parent.adapter.context);

		Map params = new HashMap();
		params.put("bookName", this.book.getName());
		com.stats.analytics.Analytics.onEvent(this.parent.adapter.context, "DownloadBookButtonClick", "BookSeriesDetailGridAdapter",
				params);

		// v is the tapped download text; button is the view hidden by the first tap, shown again
		// here.
		v.setVisibility(View.GONE);
		this.button.setVisibility(View.VISIBLE);
		// The purchase reads the book from the local store, so the grid's book is stored first.
		this.parent.adapter.bookDatabase.saveBook(this.book);
		new PurchaseHelper(this.parent.adapter.context, this.book.getId(), false, -1, this.book.getName(), this.book
				.getPrice(), book.getPay_status(), this.parent.adapter, this.book.getPublisherId(), this.book.getSeries().getId(),
				new SeriesDownloadCallback(this, this.holder)).beginBuy();

		// Clearing the pending row means the next first tap no longer restores this row's price
		// text.
		this.parent.adapter.pendingPosition = -1;
		this.parent.adapter.pendingHolder = null;
	}
}
