/*
 * Long-press handler that BookShelfGridAdapter binds to a cell's cover, status container and
 * progress bar; it turns on the adapter's selection mode and selects the pressed book.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class BookShelfCellLongClickListener implements View.OnLongClickListener {
	final BookShelfGridAdapter parent;
	private final int position;

	BookShelfCellLongClickListener(BookShelfGridAdapter adapter, int pos) {
		this.parent = adapter;
		this.position = pos;
	}

	@Override
	public boolean onLongClick(View v) {
		// A book that is already selected is skipped, so a second long press neither adds it twice
		// nor calls the listener again.
		if (!this.parent.selectedBooks.contains(this.parent.books.get(this.position))) {
			AppUtils.playClickSound(this.parent.context);
			this.parent.selectionMode = true;
			this.parent.selectedBooks.add(this.parent.books.get(this.position));
			this.parent.notifyDataSetChanged();
			this.parent.listener.onItemLongClick(null, this.position);
		}

		return true;
	}
}
