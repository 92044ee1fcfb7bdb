package com.neusoft.neuchild.sxln.onlineupdate;

import com.neusoft.neuchild.sxln.data.Book;

import java.util.Comparator;

/**
 * Orders Books by ascending getId(). The raw Comparator casts both arguments, so anything but a
 * Book throws ClassCastException.
 */
class BookIdComparator implements Comparator {

    BookIdComparator(BookStoreClient bookStoreClient) {
        this.owner = bookStoreClient;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareById((Book) obj, (Book) obj1);
    }

    public int compareById(Book book, Book book2) {
        return book.getId() - book2.getId();
    }

    final BookStoreClient owner;
}
