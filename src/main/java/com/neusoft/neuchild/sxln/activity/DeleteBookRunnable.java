/*
 * Delayed deletion of one book. It is posted to the activity handler after the confirm dialog
 * closes.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.data.Book;

class DeleteBookRunnable implements Runnable {
    final DeleteConfirmClickListener owner;
    private final int position;
    private final Book book;

    DeleteBookRunnable(DeleteConfirmClickListener owner, int position, Book book) {
        this.owner = owner;
        this.position = position;
        this.book = book;
    }

    @Override
    public void run() {
        // Only position 1 calls deleteBook on the activity, reached through the confirm listener.
        // Any other position does nothing.
        switch (position) {
            case 1:
                owner.owner.deleteBook(book);

                break;
            default:
                break;
        }
    }
}
