/*
 * Handles the first tap on a free book's price button: it hides that button and shows the cell's
 * download text in its place, with a DownloadConfirmClickListener for the second tap. The
 * adapter's pending holder keeps only one cell in this swapped state, because a previously pending
 * cell gets its price button back first.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.utils.AppUtils;

/**
 * Swaps the free price button for a download button.
 */
class SeriesFreeDownloadClickListener implements View.OnClickListener {

	final BookSeriesAdapter adapter;
	private final String freeButtonText;
	private final BookSeriesAdapter.ViewHolder holder;
	private final int position;
	private final Book book;
	

	SeriesFreeDownloadClickListener(BookSeriesAdapter adapter, String text, BookSeriesAdapter.ViewHolder holder, int position,Book book) {
		this.adapter = adapter;
		this.freeButtonText = text;
		this.holder = holder;
		this.position = position;
		this.book = book;
	}

	@Override
	public void onClick(final View v) {
		AppUtils.hideSoftKeyboard(adapter.context);
		// Acts only when the label was the free text; a tap with any other label does nothing.
		if(freeButtonText.equals(adapter.context.getResources().getString(R.string.str_btn_free))){
			if (adapter.pendingHolder != null) {
				adapter.pendingHolder.priceText.setVisibility(View.VISIBLE);
				adapter.pendingHolder.downloadText.setVisibility(View.GONE);
			}
			
			v.setVisibility(View.GONE);
			holder.downloadText.setText(adapter.context.getResources().getString(R.string.str_btn_free_download));
			holder.downloadText.setVisibility(View.VISIBLE);
			
			adapter.pendingPosition = this.position;
			adapter.pendingHolder = this.holder;
			
			holder.downloadText.setOnClickListener(new DownloadConfirmClickListener(this,book,v,holder));
		}
	}
}
