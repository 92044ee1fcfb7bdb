/*
 * Orders Book objects by ascending numeric id, casting each raw Object argument to Book before
 * comparing.
 */
package com.neusoft.neuchild.sxln.onlineupdate;

import com.neusoft.neuchild.sxln.data.Book;

import java.util.Comparator;

class BookIdComparator implements Comparator {

    BookIdComparator(BookStoreClient bookStoreClient) {
        this.owner = bookStoreClient;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareById((Book) lhs, (Book) rhs);
    }

    public int compareById(Book lhs, Book rhs) {
        // Ids 3 and 5 give -2, so the lower id sorts first.
        return lhs.getId() - rhs.getId();
    }

    final BookStoreClient owner;
}
