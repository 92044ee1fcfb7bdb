/*
 * Stand-in for the reader engine's bookmark: where a user stopped in a book. BookEngine keeps one
 * per user and book in the DbUtils database (table "Bookmark").
 */
package com.neusoft.bookengine.engine.data;

public class Bookmark {
    public int id;
    public int userId;
    public int bookId;
    public int chapterIndex;
    public int pageIndex;
}
