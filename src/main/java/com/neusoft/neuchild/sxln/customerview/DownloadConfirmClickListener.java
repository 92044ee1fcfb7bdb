/*
 * Confirms a free download from the button that SeriesFreeDownloadClickListener showed. On click
 * it logs an analytics event with the book name, hides itself and shows the price button again. It
 * then saves the book to the local store and starts the purchase flow through PurchaseHelper,
 * whose result goes to a PurchaseResultListener for this cell. Finally it clears the adapter's
 * pending cell, so a later free tap has no cell to restore.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.PurchaseHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the download of a free book.
 */
class DownloadConfirmClickListener implements View.OnClickListener {

	final SeriesFreeDownloadClickListener parent ;
	private final Book book;
	/**
	 * The price button hidden by the first tap, shown again here.
	 */
	private final View button;
	private final BookSeriesAdapter.ViewHolder holder;
	DownloadConfirmClickListener(SeriesFreeDownloadClickListener parent,Book book,View button,BookSeriesAdapter.ViewHolder holder){
		this.parent = parent;
		this.book = book;
		this.button = button;
		this.holder = holder;
	}
	@Override
	public void onClick(View v){
		AppUtils.hideSoftKeyboard(parent.adapter.context);
		Map<String,String> hashMap = new HashMap<String,String>();
		hashMap.put("bookName", this.book.getName());
		com.stats.analytics.Analytics.onEvent(parent.adapter.context, "DownloadBookButtonClick", "BookSeriesDetailGridAdapter", hashMap);
		(v).setVisibility(View.GONE);
		button.setVisibility(View.VISIBLE);
		// The purchase reads the book from the local store, so the grid's book is stored first.
		parent.adapter.bookDatabase.saveBook(book);
		PurchaseHelper helper = new PurchaseHelper(parent.adapter.context, book.getId(), false, -1, book.getName(),
				book.getPrice(), book.getPay_status(), parent.adapter,book.getPublisherId(),book.getSeries().getId(), new PurchaseResultListener(this,holder));
		helper.beginBuy();
		parent.adapter.pendingPosition = -1;
		parent.adapter.pendingHolder = null;
	}
}
