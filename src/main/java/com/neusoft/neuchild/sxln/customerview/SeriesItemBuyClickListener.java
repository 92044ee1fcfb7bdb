/*
 * First tap of a series row's buy flow. It hides the tapped button and shows the row's download
 * text, labelled redownload for pay status 1 or buy otherwise. It then wires that text to
 * SeriesDownloadClickListener.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class SeriesItemBuyClickListener implements View.OnClickListener {
	private final BookSeriesAdapter.ViewHolder holder;
	private final Book book;
	private final int position;
	final BookSeriesAdapter adapter;

	SeriesItemBuyClickListener(BookSeriesAdapter bookSeriesAdapter, Book bookInfo, BookSeriesAdapter.ViewHolder vHolder, int pos) {
		this.adapter = bookSeriesAdapter;
		this.book = bookInfo;
		this.holder = vHolder;
		this.position = pos;
	}

	@Override
	public void onClick(View v) {
		AppUtils.lockView(v);

		// Only one row is pending at a time: the previous pending row gets its price text back and
		// its download text hidden before this row takes over.
		if (this.adapter.pendingHolder != null) {
			this.adapter.pendingHolder.priceText.setVisibility(View.VISIBLE);
			this.adapter.pendingHolder.downloadText.setVisibility(View.GONE);
		}
		AppUtils.playClickSound(this.adapter.context);
		v.setVisibility(View.GONE);
		if (this.book.getPay_status() == 1) {
			this.holder.downloadText.setText(this.adapter.context.getResources().getString(R.string.str_btn_redownload));
		}else{
			this.holder.downloadText.setText(this.adapter.context.getResources().getString(R.string.str_btn_buy));
		}
		this.holder.downloadText.setVisibility(View.VISIBLE);
		// SeriesDownloadClickListener clears pendingPosition and pendingHolder again once the
		// purchase starts.
		this.adapter.pendingPosition = this.position;
		this.adapter.pendingHolder = this.holder;
		this.holder.downloadText.setOnClickListener(new SeriesDownloadClickListener(this, book, v, holder));
	}
}
