package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.neusoft.neuchild.sxln.neuapps.API.common.Dummy;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.entity.WidgetEntity;

import java.util.LinkedList;

/**
 * The widget database: each widget's preferences (by widget uuid and key) and the installed
 * widgets. One instance per process; getInstance with a null context returns the open one.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TABLE_PREFERENCE = "widget_preference";
	private static final String TABLE_WIDGET = "installed_widget";

	private static DatabaseHelper m_oInstance = null;

	private DatabaseHelper(Context oContext, String sName, SQLiteDatabase.CursorFactory oFactory, int iVersion) {
		super(oContext, sName, oFactory, iVersion);
	}

	/**
	 * Opens the database on the first call. Later calls, and calls with a null context, return
	 * the same instance; before any open, a null context falls back to the widget context.
	 */
	public static synchronized DatabaseHelper getInstance(Context oContext, String sName, SQLiteDatabase.CursorFactory oFactory, int iVersion) {
		if (m_oInstance == null) {
			Context oUseContext = (oContext != null) ? oContext : Dummy.context;
			if (oUseContext != null) {
				m_oInstance = new DatabaseHelper(oUseContext.getApplicationContext(),
						(sName != null) ? sName : "Widget_DB", oFactory, (iVersion > 0) ? iVersion : 1);
			}
		}
		return m_oInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_PREFERENCE + " (uuid TEXT NOT NULL, pkey TEXT NOT NULL, pvalue TEXT, PRIMARY KEY (uuid, pkey))");
		db.execSQL("CREATE TABLE " + TABLE_WIDGET + " (uuid TEXT PRIMARY KEY, name TEXT, version TEXT, type TEXT, content TEXT, installed_folder TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The stored preference of the widget for key, or null.
	 */
	public String getPreferenceForKey(String sUuid, String sKey) {
		if (sUuid == null || sKey == null) {
			return null;
		}
		Cursor c = getReadableDatabase().query(TABLE_PREFERENCE, new String[] { "pvalue" },
				"uuid = ? AND pkey = ?", new String[] { sUuid, sKey }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * Stores (replaces) the widget's preference for key; a null value removes it.
	 */
	public void setPreferenceForKey(String sUuid, String sValue, String sKey) {
		if (sUuid == null || sKey == null) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		if (sValue == null) {
			db.delete(TABLE_PREFERENCE, "uuid = ? AND pkey = ?", new String[] { sUuid, sKey });
			return;
		}
		ContentValues values = new ContentValues();
		values.put("uuid", sUuid);
		values.put("pkey", sKey);
		values.put("pvalue", sValue);
		db.insertWithOnConflict(TABLE_PREFERENCE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The installed widgets of the given type ("page" or "dock").
	 */
	public LinkedList<WidgetEntity> getWidgetEntitys(String sType) {
		LinkedList<WidgetEntity> oList = new LinkedList<WidgetEntity>();
		Cursor c = getReadableDatabase().query(TABLE_WIDGET,
				new String[] { "uuid", "name", "version", "type", "content", "installed_folder" },
				"type = ?", new String[] { (sType != null) ? sType : "" }, null, null, null);
		try {
			while (c.moveToNext()) {
				WidgetEntity oEntity = new WidgetEntity();
				oEntity.setStrUuid(c.getString(0));
				oEntity.setStrName(c.getString(1));
				oEntity.setStrVersion(c.getString(2));
				oEntity.setStrType(c.getString(3));
				oEntity.setStrContent(c.getString(4));
				oEntity.setStrInstalledFolder(c.getString(5));
				oList.add(oEntity);
			}
		} finally {
			c.close();
		}
		return oList;
	}

	public boolean hasInstallationWidget(String sUuid) {
		if (sUuid == null) {
			return false;
		}
		Cursor c = getReadableDatabase().query(TABLE_WIDGET, new String[] { "uuid" },
				"uuid = ?", new String[] { sUuid }, null, null, null);
		try {
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}
}
