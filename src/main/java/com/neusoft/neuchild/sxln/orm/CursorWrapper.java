package com.neusoft.neuchild.sxln.orm;

import android.database.Cursor;

/**
 * Holds the cursor OrmCursor reads its rows from.
 */
public class CursorWrapper {

	protected final Cursor mCursor;

	public CursorWrapper(Cursor cursor) {
		mCursor = cursor;
	}

	public boolean moveToFirst() {
		return mCursor.moveToFirst();
	}

	public boolean moveToNext() {
		return mCursor.moveToNext();
	}

	public void close() {
		mCursor.close();
	}
}
