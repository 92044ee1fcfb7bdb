package com.neusoft.neuchild.sxln.neuapps;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Test help: a device content provider keeping each path's rows in a SQLite table of that name (an id at the
 * end of the path picks one row); columns are made as values name them, those ending in _id holding numbers.
 * Subclasses map paths that are views.
 */
public class TableProvider extends ContentProvider {
    protected SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    /** The table a path keeps its rows in. */
    protected String table(Uri uri) {
        List<String> parts = new ArrayList<>(uri.getPathSegments());
        if (!parts.isEmpty() && TextUtils.isDigitsOnly(parts.get(parts.size() - 1))) {
            parts.remove(parts.size() - 1);
        }
        return parts.isEmpty() ? "root" : TextUtils.join("_", parts);
    }

    /** The selection with the row id of the path, if any. */
    protected String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last == null || !TextUtils.isDigitsOnly(last)) {
            return selection;
        }
        return "_id = " + last + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
    }

    /** Makes the table and any column it lacks. */
    protected void columns(String table, Iterable<String> names) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        List<String> have = new ArrayList<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                have.add(c.getString(1));
            }
        }
        for (String name : names) {
            if (!have.contains(name)) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + name + (name.endsWith("_id") ? " INTEGER" : ""));
                have.add(name);
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        columns(table, values.keySet());
        long id = db.insert(table, "_id", values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String table = table(uri);
        columns(table, new ArrayList<String>());
        return db.query(table, projection, where(uri, selection), args, null, null, order);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String table = table(uri);
        columns(table, values.keySet());
        return db.update(table, values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String table = table(uri);
        columns(table, new ArrayList<String>());
        return db.delete(table, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
