/*
 * Opens the tapped series book in BookDetailPopup, passing its id as book_id and SeriesDetailPopup
 * as CALLER. It then puts the price label back on the adapter's pending item.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class SeriesItemClickListener implements AdapterView.OnItemClickListener {
	final SeriesDetailPopup popup;

	SeriesItemClickListener(SeriesDetailPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppUtils.hideSoftKeyboard(popup.context);

		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		int bookId = ((Book) popup.adapter.getItem(position)).getId();
		bundle.putInt("book_id", bookId);
		intent.putExtra("CALLER", "SeriesDetailPopup");
		intent.putExtras(bundle);
		intent.setClass(popup.context, BookDetailPopup.class);
		popup.startActivity(intent);

		// reset the previously selected item to show its price again
		int selectedPos = popup.adapter.getPendingPosition();
		// A pending position of -1 means no item is pending, so nothing is restored.
		if (selectedPos != -1) {
			// Grid children cover only the visible rows, so the adapter position is shifted by the
			// first visible one: pending 12 with first visible 8 is child 4, and an off-screen
			// item gives null and is skipped.
			View itemView = popup.gridView.getChildAt(selectedPos - popup.gridView.getFirstVisiblePosition());
			if (itemView != null) {
				itemView.findViewById(R.id.tv_download).setVisibility(View.GONE);
				itemView.findViewById(R.id.tv_price).setVisibility(View.VISIBLE);
			}
		}
	}
}
