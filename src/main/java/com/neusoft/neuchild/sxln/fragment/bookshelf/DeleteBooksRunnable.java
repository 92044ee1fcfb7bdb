/*
 * Runs the delayed delete that DeleteConfirmClickListener schedules.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import com.neusoft.neuchild.sxln.data.Book;

final class DeleteBooksRunnable implements Runnable {
    private final int position;
    private final Book book;
    final DeleteConfirmClickListener owner;

    DeleteBooksRunnable(DeleteConfirmClickListener owner, int position, Book book) {
        this.owner = owner;
        this.position = position;
        this.book = book;
    }

    @Override
    public void run() {
        // Only position 1 acts: it deletes the book first and then reloads the shelf, so the
        // reload runs after the deletion. Any other value does nothing.
        switch (position) {
            case 1:
                owner.fragment.deleteBook(book);
                owner.fragment.reloadBooks();
                break;
        }
    }
}
