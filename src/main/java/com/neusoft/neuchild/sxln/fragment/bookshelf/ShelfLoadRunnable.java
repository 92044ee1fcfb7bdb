/*
 * Deletes the adapter's selected books one at a time, then hands the refresh to uiHandler.
 * Selecting every book resets lastIndex to -1, so the reload shows the whole shelf. The refresh
 * runnable is posted before message 14 is sent, so the looper runs the reload before handling that
 * message.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import com.neusoft.neuchild.sxln.data.Book;

import java.util.List;

class ShelfLoadRunnable implements Runnable {
    final DeleteAllConfirmClickListener holder;

    ShelfLoadRunnable(DeleteAllConfirmClickListener clickListener2) {
        holder = clickListener2;
    }

    @Override
    public void run() {
        List<Book> selectedBooks = holder.owner.owner.bookAdapter.getSelectedBooks();
        if (selectedBooks.size() == holder.owner.owner.bookAdapter.getCount()) {
            holder.owner.owner.lastIndex = -1;
        }
        if (selectedBooks != null) {
            for (int i = 0; i < selectedBooks.size(); i++) {
                holder.owner.owner.deleteBook(selectedBooks.get(i));
            }
        }
        holder.owner.owner.uiHandler.post(new ShelfRefreshRunnable(this));
        holder.owner.owner.uiHandler.sendEmptyMessage(14);
    }

}
