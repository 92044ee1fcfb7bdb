/*
 * Maps the data classes' Java fields to database column names and builds the table, foreign-key
 * and projection name strings. createColumnName uses the base-type set to pick one of three
 * outcomes: the field's own name, a foreign-key name or no column.
 */
package com.neusoft.neuchild.sxln.orm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;

public class NameRule {
	
	// For base type
	public static final HashSet<String> sBaseType = new HashSet<String>();
	
	/** name of primary key column */
	public static final String COLUMN_PRIMARY_KEY = "_id";
	
	/** name of primary key field */
	public static final String FIELD_PRIMARY_KEY = "id";
	
	private static final String SEPARATOR_UNDER_LINE = "_";
	
	private static final String SEPARATOR_BLANK = " ";
	
	private static final String SEPARATOR_DOT = ".";
	
	private static final String KEY_WORD_AS = " as ";
	
	/**
	 * Appends "_id" to the given name, so "author" gives "author_id"; String.valueOf turns a null
	 * name into "null_id".
	 */
	public static String createForeignKeyName(String refTableName) {
		return new StringBuilder(String.valueOf(refTableName)).append(COLUMN_PRIMARY_KEY).toString();
	}
	
	/**
	 * Joins two names with an underscore, so "Book" and "User" give "Book_User".
	 */
	public static String createRalationTableName(String name1, String name2) {
		return new StringBuilder(String.valueOf(name1)).append(SEPARATOR_UNDER_LINE).append(name2).toString();
	}
	
	/**
	 * Qualifies the column with its table and aliases it back to the bare name, so "name" and
	 * "Book" give "Book.name as name".
	 */
	public static String createProjectionName(String columnName, String tableName) {
		return new StringBuilder(String.valueOf(tableName)).append(SEPARATOR_DOT).append(columnName).append(KEY_WORD_AS).append(columnName).toString();
	}
	
	public static String createColumnName(Field field) {
		String fieldType = field.getType().getName();
		String columnName = field.getName();
		boolean isBaseType = sBaseType.contains(fieldType);
		// A base-type field keeps its own name, except the field "id", which becomes the "_id"
		// column.
		if (isBaseType) {
			if (FIELD_PRIMARY_KEY.equals(columnName)) {
				columnName = COLUMN_PRIMARY_KEY;
			}
		} else {
			// A field whose type is neither a base type nor ArrayList, such as an Author field
			// "author", becomes the column "author_id"; an ArrayList field gets null, meaning no
			// column.
			if (!ArrayList.class.getName().equals(fieldType)) {
				columnName = createForeignKeyName(columnName);
			} else {
				columnName = null;
			}
		}
		return columnName;
	}
	
	static {
		sBaseType.add(int.class.getName());
		sBaseType.add(long.class.getName());
		sBaseType.add(String.class.getName());
	}
}
