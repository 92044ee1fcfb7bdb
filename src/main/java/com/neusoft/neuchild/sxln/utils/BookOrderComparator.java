package com.neusoft.neuchild.sxln.utils;

import com.neusoft.neuchild.sxln.data.Book;

import java.util.Comparator;

/**
 * Orders books as the shelf lists them (BookDao): latest operatetime first, then higher id first.
 */
public class BookOrderComparator implements Comparator<Book> {

    @Override
    public int compare(Book book, Book book2) {
        if (book.getOperatetime() != book2.getOperatetime()) {
            return book.getOperatetime() > book2.getOperatetime() ? -1 : 1;
        }
        return book2.getId() - book.getId();
    }
}
