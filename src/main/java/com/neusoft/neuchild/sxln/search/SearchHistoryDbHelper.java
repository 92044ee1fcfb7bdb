/*
 * Keeps a small SQLite table of recent search strings, capped at five rows. recordSearch looks the
 * text up first: a match gets its timestamp refreshed, and a new text is inserted while fewer than
 * five rows exist, otherwise it overwrites the row with the oldest timestamp. Timestamps are
 * System.currentTimeMillis() stored as text and sorted as text. Each query helper opens the
 * writable database for its own work, and getSearchHistory reads every stored text back in
 * whatever order SQLite returns them.
 */
package com.neusoft.neuchild.sxln.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDbHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    /**
     * Once the table holds this many rows, a new text replaces the oldest row rather than adding
     * one, so the count never grows past it through recordSearch.
     */
    private static final int MAX_HISTORY_COUNT = 5;
    private static final String DATABASE_NAME = "searchHistory.db";

    private static final String TABLE_NAME = "tbl_search";

    /**
     * The _id column matches BaseColumns._ID, which every id query and the update clause use.
     */
    private static final String CREATE_TABLE_SQL = " create table tbl_search(" +
            "_id integer primary key autoincrement," +
            "search_text text," +
            "last_search_date text" +
            ") ";

    public SearchHistoryDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void recordSearch(String text) {
        int id = findSearchId(text);
        if (id != -1) {
            // 最近の検索日時を更新する
            updateSearch(id, text);
        } else {

            // いちばんむかしの検索を取得する
            int[] result = getOldestEntryInfo();
            int oldestId = result[0];
            int totalNumberic = result[1];

            // Example: with 3 rows a new text is inserted (3 < 5); with 5 rows it goes to the else
            // branch and the count stays 5.
            if (totalNumberic < MAX_HISTORY_COUNT) {
                // 新規レコードを挿入する
                ContentValues values = new ContentValues();
                values.put("search_text", text);
                values.put("last_search_date", String.valueOf(System.currentTimeMillis()));

                SQLiteDatabase db = getWritableDatabase();
                db.insert(TABLE_NAME, null, values);
                db.close();
            } else {
                // The oldest id is real here because the count is at least five, so the -1 default
                // from an empty table is never passed to updateSearch.
                updateSearch(oldestId, text);
            }
        }

    }

    // [0]에는 ID를 저장[1]에는 레코드의 개수를 저장
    private int[] getOldestEntryInfo() {
        // When the table is empty, arr[0] stays -1 and arr[1] is 0, which sends recordSearch down
        // the insert branch.
        int[] arr = new int[2];
        arr[0] = -1;

        SQLiteDatabase db = getWritableDatabase();
        String[] columns = {BaseColumns._ID};
        // Ascending order puts the smallest stored timestamp first, so the first cursor row is the
        // least recently searched entry.
        String orderBy = "last_search_date asc";
        Cursor cursor = db.query(TABLE_NAME, columns, null, null, null, null, orderBy);
        int totalNumberic = cursor.getCount();

        arr[1] = totalNumberic;

        if (totalNumberic > 0) {
            cursor.moveToFirst();
            int id = cursor.getInt(0);

            arr[0] = id;
        }

        cursor.close();
        db.close();

        return arr;
    }

    // 존재하면 ID를 반환하고 존재하지 않으면 -1을 반환
    private int findSearchId(String text) {
        // Only the first matching row is read; recordSearch inserts a text only when no row
        // already holds it, so a text appears at most once through that path.
        SQLiteDatabase db = getWritableDatabase();
        String[] columns = {BaseColumns._ID};
        String whereClause = "search_text = ?";
        String[] whereArgs = {text};

        Cursor cursor = db.query(TABLE_NAME, columns, whereClause, whereArgs, null, null, null);

        int id = -1;

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getInt(0);
        }

        cursor.close();
        db.close();

        return id;
    }

    /**
     * Used both to refresh an existing entry with its own text and to recycle the oldest row with
     * a new text; both the text and the date are overwritten.
     */
    private void updateSearch(int id, String text) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("search_text", text);
        values.put("last_search_date", String.valueOf(System.currentTimeMillis()));

        String whereClause = BaseColumns._ID + " = ?";
        String[] whereArgs = {String.valueOf(id)};
        db.update(TABLE_NAME, values, whereClause, whereArgs);
    }

    public List<String> getSearchHistory() {
        List<String> list = new ArrayList<String>();

        SQLiteDatabase db = getWritableDatabase();
        String[] columns = {"search_text"};

        Cursor cursor = db.query(TABLE_NAME, columns, null, null, null, null, null);

        int totalNumberic = cursor.getCount();
        // The cursor starts before the first row, so each moveToNext advances exactly one row for
        // each of the counted results.
        for (int i = 0; i < totalNumberic; i++) {
            cursor.moveToNext();
            String text = cursor.getString(0);
            list.add(text);
        }

        cursor.close();
        db.close();

        return list;
    }
}
