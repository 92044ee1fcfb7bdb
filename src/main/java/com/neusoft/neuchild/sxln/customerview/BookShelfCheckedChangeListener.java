/*
 * Mirrors one cell's delete checkbox into the adapter's shared selectedBooks list, and tells the
 * adapter's listener whenever that list becomes non-empty or empty.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.widget.CompoundButton;

import com.neusoft.neuchild.sxln.data.Book;

class BookShelfCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final BookShelfGridAdapter parent;
	private final Book book;

	BookShelfCheckedChangeListener(BookShelfGridAdapter adapter, Book book) {
		this.parent = adapter;
		this.book = book;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			if (!this.parent.selectedBooks.contains(this.book)) {
				if (this.parent.selectedBooks.isEmpty()) {
					this.parent.listener.onSelectionModeChanged(true);
				}

				this.parent.selectedBooks.add(this.book);
			}
		} else {
			this.parent.selectedBooks.remove(this.book);
			// This also runs when getView resets a recycled, checked checkbox to unchecked,
			// because the listener is set before setChecked; with an empty list it then reports
			// false again.
			if (this.parent.selectedBooks.isEmpty()) {
				this.parent.listener.onSelectionModeChanged(false);
			}
		}
	}
}
