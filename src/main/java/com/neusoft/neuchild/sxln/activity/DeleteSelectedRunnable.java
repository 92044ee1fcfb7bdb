/*
 * Background work for deleting the selected books. Each non-null book is deleted through the
 * activity and removed from the series book list, then the cleanup is handed back to the handler.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.data.Book;

import java.util.List;

class DeleteSelectedRunnable implements Runnable {
    final DeleteSelectedClickListener owner;

    DeleteSelectedRunnable(DeleteSelectedClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        List<Book> selectedBooks = owner.owner.shelfAdapter.getSelectedBooks();
        // When every item in the adapter is selected, pendingBookId is set to -1.
        if (selectedBooks.size() == owner.owner.shelfAdapter.getCount()) {
            owner.owner.pendingBookId = -1;
        }
        for (Book book : selectedBooks) {
            if (book != null) {
                owner.owner.deleteBook(book);
                owner.owner.seriesDetail.getmSeriesBooks().remove(book);
            }
        }
        // The handler processes these two in order: DeleteFinishRunnable's cleanup runs first,
        // then message 14 dismisses the wait dialog.
        owner.owner.handler.post(new DeleteFinishRunnable(this));
        owner.owner.handler.sendEmptyMessage(14);
    }
}
