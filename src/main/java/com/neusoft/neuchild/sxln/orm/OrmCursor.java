/*
 * Rebuilds data objects from the current cursor row by reflection. For each declared field,
 * getOrmObject asks NameRule for the column name. It reads int, long and String columns through
 * the matching Cursor getter. Any other field type is read as an int id of a referenced object.
 */
package com.neusoft.neuchild.sxln.orm;

import android.database.Cursor;

import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class OrmCursor extends CursorWrapper {
	
	private static final String TAG = "OrmCursor";

	public OrmCursor(Cursor cursor) {
		super(cursor);
	}
	
	/**
	 * Maps each base type's class name to the name of the Cursor method that reads it; the keys
	 * match NameRule's base-type set.
	 */
	private static final HashMap<String, String> sGetterMap = new HashMap<String, String>();
	static {
		sGetterMap.put(int.class.getName(), "getInt");
		sGetterMap.put(String.class.getName(), "getString");
		sGetterMap.put(long.class.getName(), "getLong");
	}
	
	/**
	 * Create ORM object from cursor.
	 * 
	 * @param clz class of the ORM object
	 * @return the created object, or null if it could not be created
	 */
	public Object getOrmObject(Class clz) {
		String tableName = clz.getSimpleName();
		Field[] fields = clz.getDeclaredFields();
		Object object = null;
		try {
			// Needs a no-argument constructor that the caller can reach, or an exception ends the
			// method with null.
			object = clz.newInstance();
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				field.setAccessible(true);
				Class<?> type = field.getType();
				String columnName = NameRule.createColumnName(field);
				// A null name marks an ArrayList field, which has no column and stays unset.
				if (columnName == null) {
					continue;
				}
				// Fields of any type missing from the map go through the reference branch below.
				String getterName = sGetterMap.get(type.getName());
				if (getterName != null) {
					// get value from basic type columns
					Method getter = Cursor.class.getDeclaredMethod(getterName, int.class);
					Object result = getter.invoke(mCursor, mCursor.getColumnIndex(columnName));
					field.set(object, result);
				} else {
					// get ref table id of foreignkey
					int refId = mCursor.getInt(mCursor.getColumnIndex(columnName));
					// Reads -1 as "no reference" and leaves the field unset; any other value
					// creates a bare instance of the field type, with only its "id" field set.
					if (refId != -1) {
						// create ref table instance
						Object refObainst = type.newInstance();
						Field idField = type.getDeclaredField("id");
						idField.setAccessible(true);
						idField.set(refObainst, refId);
						field.set(object, refObainst);
					}
				}
			}
		} catch (InstantiationException e) {
			LogUtils.error(TAG, "Can not create orm object with InstantiationException.");
			object = null;
		} catch (IllegalAccessException e) {
			LogUtils.error(TAG, "Can not create orm object with IllegalAccessException.");
			object = null;
		} catch (NoSuchMethodException e) {
			LogUtils.error(TAG, "" + e.getMessage());
			object = null;
		} catch (IllegalArgumentException e) {
			LogUtils.error(TAG, "" + e.getMessage());
			object = null;
		} catch (InvocationTargetException e) {
			LogUtils.error(TAG, "" + e.getMessage());
			object = null;
		} catch (NoSuchFieldException e) {
			LogUtils.error(TAG, "" + e.getMessage());
			object = null;
		}
		return object;
	}
}
