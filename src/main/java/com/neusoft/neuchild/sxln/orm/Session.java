/*
 * Maps plain objects to SQLite rows through reflection, each Session working on the writable
 * database of one DbHelper shared across the application. Query reads rows through OrmCursor, then
 * swaps each referred object for its stored row and fills ArrayList fields from relation tables;
 * count and delete use the same selection. Saver writes the object, its items and their links
 * inside one transaction. ensureTable creates tables lazily and records them in the helper's
 * mCreatedTables, so each CREATE runs once per table per helper. After destroy, every call that
 * reaches db() throws IllegalStateException.
 */
package com.neusoft.neuchild.sxln.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads and saves ORM objects in the database OrmConfig names: one table per class (named by its
 * simple name), one column per field (NameRule.createColumnName). A field referring to another
 * class stores that object's id (-1 for none); an ArrayList field has no column, its items are
 * linked through a relation table (NameRule.createRalationTableName) by prepareSave(obj, list,
 * class). Saving an object whose id is above 0 writes the row with that id; an id of 0 or less
 * inserts a new row and gives the object the new id.
 */
public class Session {

	private static final String TAG = "Session";

	/**
	 * Shared by all sessions and replaced only when a session brings a different application
	 * context, which also starts an empty mCreatedTables set.
	 */
	private static DbHelper sHelper;

	private final DbHelper mHelper;

	private SQLiteDatabase mDatabase;

	public Session(Context context) {
		mHelper = getHelper(context);
		mDatabase = mHelper.getWritableDatabase();
	}

	/**
	 * One helper, so one open database, per application.
	 */
	private static synchronized DbHelper getHelper(Context context) {
		Context appContext = context.getApplicationContext();
		if (appContext == null) {
			appContext = context;
		}
		// Compared by identity: any other context object builds a new helper.
		if (sHelper == null || sHelper.mContext != appContext) {
			sHelper = new DbHelper(appContext);
		}
		return sHelper;
	}

	public <T> Query<T> prepareLoad(Class<T> clz) {
		return new Query<T>(clz);
	}

	/**
	 * The same Query as prepareLoad; calling delete() instead of load() decides the operation.
	 */
	public <T> Query<T> prepareDelete(Class<T> clz) {
		return new Query<T>(clz);
	}

	public Saver prepareSave(Object object) {
		return new Saver(object, null, null);
	}

	/**
	 * Saves object, every item of list, and the links between object and the items (the links
	 * saved before for object are replaced).
	 */
	public Saver prepareSave(Object object, List<?> list, Class<?> itemClass) {
		return new Saver(object, list, itemClass);
	}

	/**
	 * Ends this session. The database itself stays open, shared by all sessions.
	 */
	public void destroy() {
		mDatabase = null;
	}

	private SQLiteDatabase db() {
		if (mDatabase == null) {
			throw new IllegalStateException("Session destroyed");
		}
		return mDatabase;
	}

	public class Query<T> {
		private final Class<T> mClass;
		private String mSelection;
		private String[] mSelectionArgs;
		private String mOrder;

		Query(Class<T> clz) {
			mClass = clz;
		}

		public Query<T> setSelection(String selection, String[] selectionArgs) {
			mSelection = selection;
			mSelectionArgs = selectionArgs;
			return this;
		}

		public Query<T> setOrder(String order) {
			mOrder = order;
			return this;
		}

		@SuppressWarnings("unchecked")
		public ArrayList<T> load() {
			ArrayList<T> result = new ArrayList<T>();
			// Creating the table first makes loading a never-saved class return an empty list
			// rather than fail on a missing table.
			ensureTable(mHelper, db(), mClass);
			OrmCursor cursor = new OrmCursor(db().query(mClass.getSimpleName(), null, mSelection, mSelectionArgs,
					null, null, mOrder));
			try {
				while (cursor.moveToNext()) {
					T object = (T) cursor.getOrmObject(mClass);
					// Rows for which getOrmObject returns null are skipped.
					if (object != null) {
						result.add(object);
					}
				}
			} finally {
				cursor.close();
			}
			// References are filled after the cursor is closed, since fillReferences runs at least
			// one more query for each filled field of each result.
			for (T object : result) {
				fillReferences(object);
			}
			return result;
		}

		public T loadFirst() {
			ArrayList<T> list = load();
			// Loads and fills every matching row, then keeps the first; no limit is applied to the
			// query.
			return list.isEmpty() ? null : list.get(0);
		}

		public int count() {
			ensureTable(mHelper, db(), mClass);
			Cursor cursor = db().query(mClass.getSimpleName(), new String[] { "count(*)" }, mSelection,
					mSelectionArgs, null, null, null);
			try {
				// count(*) yields one row; the 0 only covers an empty cursor.
				return cursor.moveToFirst() ? cursor.getInt(0) : 0;
			} finally {
				cursor.close();
			}
		}

		public int delete() {
			ensureTable(mHelper, db(), mClass);
			// Deletes from the class table only; relation rows naming the deleted ids stay.
			return db().delete(mClass.getSimpleName(), mSelection, mSelectionArgs);
		}
	}

	public class Saver {
		private final Object mObject;
		private final List<?> mList;
		private final Class<?> mItemClass;

		Saver(Object object, List<?> list, Class<?> itemClass) {
			mObject = object;
			mList = list;
			mItemClass = itemClass;
		}

		/**
		 * @return the id of the saved object
		 */
		public long save() {
			SQLiteDatabase database = db();
			database.beginTransaction();
			try {
				// The owner is saved first so its id, new or existing, is known for the link rows.
				long id = saveObject(mHelper, database, mObject);
				if (mList != null && mItemClass != null) {
					String table = ensureRelationTable(mHelper, database, mObject.getClass(), mItemClass);
					String ownerColumn = NameRule.createForeignKeyName(mObject.getClass().getSimpleName());
					String itemColumn = NameRule.createForeignKeyName(mItemClass.getSimpleName());
					// Old links go before the new ones are written, so saving the same list twice
					// doesn't double them; an empty list leaves the owner with no links.
					database.delete(table, ownerColumn + " = ?", new String[] { String.valueOf(id) });
					for (Object item : mList) {
						ContentValues values = new ContentValues();
						values.put(ownerColumn, id);
						// Each item is inserted or replaced and its returned id becomes the link;
						// a failed insert returns -1, which is stored as the link.
						values.put(itemColumn, saveObject(mHelper, database, item));
						database.insert(table, null, values);
					}
				}
				// If any step throws before this, endTransaction rolls back everything, including
				// the removal of old links.
				database.setTransactionSuccessful();
				return id;
			} finally {
				database.endTransaction();
			}
		}
	}

	/**
	 * Field order follows getDeclaredFields, which Java does not guarantee; fields NameRule gives
	 * no column name are left out.
	 */
	private static ArrayList<Field> columnFields(Class<?> clz) {
		ArrayList<Field> fields = new ArrayList<Field>();
		for (Field field : clz.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
					|| NameRule.createColumnName(field) == null) {
				continue;
			}
			field.setAccessible(true);
			fields.add(field);
		}
		return fields;
	}

	private static Field idField(Class<?> clz) {
		try {
			// Searches the class itself only, not its superclasses.
			Field field = clz.getDeclaredField(NameRule.FIELD_PRIMARY_KEY);
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	private static long idOf(Object object) {
		Field field = idField(object.getClass());
		try {
			// No key field counts as id 0, so such objects are always inserted as new rows.
			return field == null ? 0 : ((Number) field.get(object)).longValue();
		} catch (IllegalAccessException e) {
			return 0;
		}
	}

	private static long saveObject(DbHelper helper, SQLiteDatabase database, Object object) {
		Class<?> clz = object.getClass();
		ensureTable(helper, database, clz);
		ContentValues values = new ContentValues();
		try {
			for (Field field : columnFields(clz)) {
				String column = NameRule.createColumnName(field);
				Object value = field.get(object);
				Class<?> type = field.getType();
				if (type == int.class) {
					values.put(column, (Integer) value);
				} else if (type == long.class) {
					values.put(column, (Long) value);
				} else if (type == String.class) {
					values.put(column, (String) value);
				} else {
					// Every other type is taken as a reference to another ORM object and stored as
					// that object's id, or -1 for null; the referred object itself is not saved
					// here.
					values.put(column, value == null ? -1 : idOf(value));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		long id = idOf(object);
		if (id > 0) {
			// Example: an object with id 7 deletes and rewrites row 7, or inserts it when missing.
			database.insertWithOnConflict(clz.getSimpleName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} else {
			// Dropping the key column lets SQLite assign the next rowid instead of writing 0 or a
			// negative id as the key.
			values.remove(NameRule.COLUMN_PRIMARY_KEY);
			id = database.insert(clz.getSimpleName(), null, values);
			Field field = idField(clz);
			// insert returns -1 on failure, and then the object keeps its old id; an int key field
			// gets the id narrowed to int.
			if (field != null && id > 0) {
				try {
					if (field.getType() == long.class) {
						field.setLong(object, id);
					} else {
						field.setInt(object, (int) id);
					}
				} catch (IllegalAccessException e) {
					LogUtils.error(TAG, "" + e.getMessage());
				}
			}
		}
		return id;
	}

	/**
	 * OrmCursor gives a referred object its id only; here it is replaced by the stored row, and
	 * ArrayList fields get their linked items.
	 */
	private void fillReferences(Object object) {
		try {
			for (Field field : object.getClass().getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
					continue;
				}
				field.setAccessible(true);
				Class<?> type = field.getType();
				// Base types hold column values, not references, so there is nothing to fill.
				if (NameRule.sBaseType.contains(type.getName())) {
					continue;
				}
				if (ArrayList.class.equals(type)) {
					fillList(object, field);
					continue;
				}
				Object ref = field.get(object);
				if (ref != null) {
					// The id is swapped for the full row, or kept as is when no row matches. Only
					// one level is filled: loadById does not call fillReferences, so the loaded
					// row's own references keep just their ids.
					Object stored = loadById(type, idOf(ref));
					if (stored != null) {
						field.set(object, stored);
					}
				}
			}
		} catch (IllegalAccessException e) {
			LogUtils.error(TAG, "" + e.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	private void fillList(Object object, Field field) throws IllegalAccessException {
		Type generic = field.getGenericType();
		// A raw ArrayList names no item class, so it is left as loaded.
		if (!(generic instanceof ParameterizedType)) {
			return;
		}
		Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
		// Items must be a concrete class with a key field; ArrayList<T> or an item class without
		// an id is skipped.
		if (!(arg instanceof Class) || idField((Class<?>) arg) == null) {
			return;
		}
		Class<?> itemClass = (Class<?>) arg;
		String table = NameRule.createRalationTableName(object.getClass().getSimpleName(), itemClass.getSimpleName());
		// The relation table only exists after a save with a list; before that there are no links
		// and the query would fail.
		if (!tableExists(db(), table)) {
			return;
		}
		String ownerColumn = NameRule.createForeignKeyName(object.getClass().getSimpleName());
		String itemColumn = NameRule.createForeignKeyName(itemClass.getSimpleName());
		Cursor cursor = db().query(table, new String[] { itemColumn }, ownerColumn + " = ?",
				new String[] { String.valueOf(idOf(object)) }, null, null, null);
		ArrayList<Object> items = new ArrayList<Object>();
		try {
			// One query per item; link rows whose item row is gone are dropped.
			while (cursor.moveToNext()) {
				Object item = loadById(itemClass, cursor.getLong(0));
				if (item != null) {
					items.add(item);
				}
			}
		} finally {
			cursor.close();
		}
		ArrayList<Object> list = (ArrayList<Object>) field.get(object);
		// An existing list object is refilled in place, so other holders of that list see the
		// loaded items.
		if (list == null) {
			field.set(object, items);
		} else {
			list.clear();
			list.addAll(items);
		}
	}

	private Object loadById(Class<?> clz, long id) {
		if (idField(clz) == null) {
			return null;
		}
		ensureTable(mHelper, db(), clz);
		OrmCursor cursor = new OrmCursor(db().query(clz.getSimpleName(), null, NameRule.COLUMN_PRIMARY_KEY + " = ?",
				new String[] { String.valueOf(id) }, null, null, null));
		try {
			return cursor.moveToFirst() ? cursor.getOrmObject(clz) : null;
		} finally {
			cursor.close();
		}
	}

	private static boolean tableExists(SQLiteDatabase database, String table) {
		// sqlite_master lists the schema, so this also finds tables made before this helper
		// existed, which mCreatedTables doesn't know.
		Cursor cursor = database.query("sqlite_master", new String[] { "name" }, "type = 'table' and name = ?",
				new String[] { table }, null, null, null);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	static void ensureTable(DbHelper helper, SQLiteDatabase database, Class<?> clz) {
		String table = clz.getSimpleName();
		// No lock is held while the SQL runs: a thread inside a transaction holds the connection and
		// may come here too. CREATE TABLE IF NOT EXISTS may safely run twice.
		if (helper.mCreatedTables.contains(table)) {
			return;
		}
		// Example: a class Foo with a String column a, an int column b and no key field gives
		// CREATE TABLE IF NOT EXISTS Foo (a TEXT, b INTEGER, K INTEGER PRIMARY KEY), K being
		// COLUMN_PRIMARY_KEY.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
		boolean hasKey = false;
		boolean first = true;
		for (Field field : columnFields(clz)) {
			String column = NameRule.createColumnName(field);
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append(column);
			if (NameRule.COLUMN_PRIMARY_KEY.equals(column)) {
				sql.append(" INTEGER PRIMARY KEY");
				hasKey = true;
			} else {
				sql.append(field.getType() == String.class ? " TEXT" : " INTEGER");
			}
		}
		if (!hasKey) {
			// A class without a key field still gets the key column, added last; with no other
			// columns the comma is left out.
			sql.append(first ? "" : ", ").append(NameRule.COLUMN_PRIMARY_KEY).append(" INTEGER PRIMARY KEY");
		}
		// An existing table is left as it is, even when the class has gained fields since.
		database.execSQL(sql.append(")").toString());
		// Recorded only after execSQL succeeds, so a failed CREATE is tried again on the next
		// call.
		helper.mCreatedTables.add(table);
	}

	private static String ensureRelationTable(DbHelper helper, SQLiteDatabase database, Class<?> owner, Class<?> item) {
		String table = NameRule.createRalationTableName(owner.getSimpleName(), item.getSimpleName());
		if (!helper.mCreatedTables.contains(table)) {
			// Two INTEGER columns with no key or uniqueness: an item listed twice gives two link
			// rows.
			database.execSQL("CREATE TABLE IF NOT EXISTS " + table + " ("
					+ NameRule.createForeignKeyName(owner.getSimpleName()) + " INTEGER, "
					+ NameRule.createForeignKeyName(item.getSimpleName()) + " INTEGER)");
			helper.mCreatedTables.add(table);
		}
		return table;
	}

	static class DbHelper extends SQLiteOpenHelper {

		/**
		 * Read by getHelper to decide whether the shared helper still fits.
		 */
		final Context mContext;

		/** Tables known to exist in this database. */
		final Set<String> mCreatedTables = Collections.synchronizedSet(new HashSet<String>());

		DbHelper(Context context) {
			super(context, OrmConfig.DATABASE_NAME, null, OrmConfig.DATABASE_VERSION);
			mContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs inside getWritableDatabase on a new database; creating each configured table
			// here also fills mCreatedTables.
			for (Class clz : OrmConfig.sOrmClassList) {
				ensureTable(this, db, clz);
			}
		}

		/**
		 * A version change leaves all existing tables as they are.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
