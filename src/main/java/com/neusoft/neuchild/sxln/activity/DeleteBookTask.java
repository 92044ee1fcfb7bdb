/*
 * Deferred deletion step that DeleteConfirmListener posts through the activity handler. It deletes
 * the book only when the action code is 1 and does nothing for any other code.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.data.Book;

class DeleteBookTask implements Runnable {
    final DeleteConfirmListener owner;
    private final int action;
    private final Book book;

    DeleteBookTask(DeleteConfirmListener owner, int action, Book book) {
        this.owner = owner;
        this.action = action;
        this.book = book;
    }

    public void run() {
        switch (action) {
            case 1: {
                owner.activity.deleteBook(book);
                break;
            }
            default: {
                break;
            }
        }
    }
}
