/*
 * Background worker of a bulk delete. It deletes each selected book and removes it from the series
 * list, then posts DeleteFinishedTask and sends message 14 so SeriesHandler dismisses the wait
 * dialog.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.data.Book;

import java.util.List;

class DeleteSelectedTask implements Runnable {
    final DeleteSelectedListener owner;

    DeleteSelectedTask(DeleteSelectedListener owner) {
        this.owner = owner;
    }

    public void run() {
        List<Book> books = owner.activity.adapter.getSelectedBooks();
        // When the selection covers every grid item, selectedIndex is reset to -1.
        if (books.size() == owner.activity.adapter.getCount()) {
            owner.activity.selectedIndex = -1;
        }
        for (Book book : books) {
            if (book != null) {
                owner.activity.deleteBook(book);
                owner.activity.series.getmSeriesBooks().remove(book);
            }
        }
        owner.activity.handler.post(new DeleteFinishedTask(this));
        owner.activity.handler.sendEmptyMessage(14);
    }

}
