/*
 * Long-press handler that BookShelfGridAdapter binds to each cell's gray overlay; like the cell
 * long-press handler, it enters selection mode and selects the pressed book.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class BookShelfCoverLongClickListener implements View.OnLongClickListener {
	final BookShelfGridAdapter parent;
	private final int position;

	BookShelfCoverLongClickListener(BookShelfGridAdapter adapter, int pos) {
		this.parent = adapter;
		this.position = pos;
	}

	@Override
	public boolean onLongClick(View v) {
		// Only an unselected book triggers the sound, refresh and listener call; returning true
		// consumes the long press either way.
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
