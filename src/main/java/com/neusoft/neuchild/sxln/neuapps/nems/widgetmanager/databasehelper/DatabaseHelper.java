package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.neusoft.neuchild.sxln.neuapps.API.common.Dummy;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util.WidgetManagerEnvironmentUtil;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.entity.WidgetContainerStruct;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.system.SystemEnvironmentHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The widget database: each widget's preferences (by widget uuid and key); the installed widgets
 * come from InstalledWidgetList.xml. One instance per process; getInstance with a null context
 * returns the open one.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TABLE_PREFERENCE = "widget_preference";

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
	 * The installed widgets of the given type ("page" or "dock"), as InstalledWidgetList.xml lists them.
	 */
	public LinkedList<WidgetEntity> getWidgetEntitys(String sType) {
		LinkedList<WidgetEntity> oList = new LinkedList<WidgetEntity>();
		for (WidgetEntity oEntity : getInstalledWidgets()) {
			if (sType != null && sType.equals(oEntity.getStrType())) {
				oList.add(oEntity);
			}
		}
		return oList;
	}

	public boolean hasInstallationWidget(String sUuid) {
		for (WidgetEntity oEntity : getInstalledWidgets()) {
			if (sUuid != null && sUuid.equals(oEntity.getStrUuid())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the installed widget list afresh; empty when there is none.
	 */
	private static ArrayList<WidgetEntity> getInstalledWidgets() {
		WidgetContainerStruct oContainer = null;
		try {
			if (WidgetManagerEnvironmentUtil.acuqireWidgetInfoFromXml()) {
				oContainer = SystemEnvironmentHolder.getInstance().getWidgetContainerStruct();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return (oContainer != null) ? oContainer.getWidgetList() : new ArrayList<WidgetEntity>();
	}
}
