/*
 * Keeps account rows (an id, a name and a password, all stored as text) in one SQLite table
 * through Android's SQLiteOpenHelper. The helper creates the table on first open, and on a version
 * change it drops the table and creates it again. The query methods return cursors that the caller
 * owns and closes. insert closes its database handle afterward, while delete and update leave
 * theirs open.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Messaging;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ToDoDB extends SQLiteOpenHelper {
	public static final String FIELD_id = "_id";
	public static final String FIELD_name = "_name";
	public static final String FIELD_password = "_password";
	private static final String DATABASE_NAME = "neusoftAccount_db";
	private static final String TABLE_NAME = "neusoftaccount_table";
	private static final int DATABASE_VERSION  = 1;

	public ToDoDB(Context context)
	{
		super(context, ToDoDB.DATABASE_NAME, null, ToDoDB.DATABASE_VERSION);
	}


	@Override
	public	void onCreate(SQLiteDatabase db)
	{

		// _id is a text primary key, so inserting an id that already exists fails instead of
		// adding a second row.
		String SQL = "CREATE TABLE " + TABLE_NAME +
					" (" + FIELD_id + " text primary key " + ",  "
					 + FIELD_name + " text" + ", "
					+ FIELD_password + " text" +  ")";
		db.execSQL(SQL);

	}

	@Override
	public	void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Every stored row is discarded on upgrade, and no data is carried across versions.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	public	Cursor select() {
		SQLiteDatabase db = this.getReadableDatabase();
		// With a null column list and a null selection, this returns every column of every row in
		// no set order.
		return db.query(TABLE_NAME, null, null, null, null, null, null);
	}
	public	Cursor selectById(String id) {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(TABLE_NAME, null, "_id = ?", new String[]{id}, null, null, null);
	}

	public	long insert(String id, String name,String password)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(FIELD_id, id);
		values.put(FIELD_name, name);
		values.put(FIELD_password, password);
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, for example
		// on a duplicate _id.
		long rowId = db.insert(TABLE_NAME, null, values);
		db.close();
		return rowId;

	}
	public void delete(String id)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		db.delete(TABLE_NAME, FIELD_id + " = ?",
				new String[]{id}
				);
	}

	public	void update(int row_id, String name,String password)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// The int is bound as its decimal text, so 7 matches only an _id stored exactly as "7".
		String [] whereArgs = {Integer.toString(row_id)};
		ContentValues values = new ContentValues();
		values.put(FIELD_name, name);
		values.put(FIELD_password, password);
		// If no row has that id, nothing changes, and the count of affected rows is dropped.
		db.update(TABLE_NAME, values, FIELD_id +" = ?", whereArgs);
	}
}
