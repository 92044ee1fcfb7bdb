package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util;

import java.io.File;
import java.util.ArrayList;

/**
 * String helpers of the widget manager.
 */
public class StringUtils {

	/** Separator of list strings when the caller gives none. */
	private static final String DEFAULT_SEPARATOR = "\n";

	/**
	 * True for null, empty or whitespace-only text.
	 */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Joins the items with sSep (a line break when null or empty); null list gives null.
	 */
	public static String convertArrayToStr(ArrayList<String> oList, String sSep) {
		if (oList == null) {
			return null;
		}
		String sSeparator = (sSep == null || sSep.length() == 0) ? DEFAULT_SEPARATOR : sSep;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < oList.size(); i++) {
			if (i > 0) {
				sb.append(sSeparator);
			}
			sb.append(oList.get(i));
		}
		return sb.toString();
	}

	/**
	 * Splits a string made by convertArrayToStr, dropping empty items; null text gives null.
	 */
	public static ArrayList<String> convertStrToArray(String sText, String sSep) {
		if (sText == null) {
			return null;
		}
		String sSeparator = (sSep == null || sSep.length() == 0) ? DEFAULT_SEPARATOR : sSep;
		ArrayList<String> oList = new ArrayList<String>();
		int iStart = 0;
		while (iStart <= sText.length()) {
			int iEnd = sText.indexOf(sSeparator, iStart);
			if (iEnd < 0) {
				iEnd = sText.length();
			}
			String sItem = sText.substring(iStart, iEnd).trim();
			if (sItem.length() > 0) {
				oList.add(sItem);
			}
			iStart = iEnd + sSeparator.length();
		}
		return oList;
	}

	/**
	 * Root folder of the widget that holds sPath: the first folder below sBasePath, with a
	 * trailing separator. Null when sPath is not below sBasePath.
	 */
	public static String getWidgetRootPath(String sBasePath, String sPath) {
		if (isBlank(sBasePath) || isBlank(sPath)) {
			return null;
		}
		String sBase = FileUtils.appendDirSeparator(sBasePath);
		if (!sPath.startsWith(sBase) || sPath.length() <= sBase.length()) {
			return null;
		}
		int iEnd = sPath.indexOf(File.separator, sBase.length());
		if (iEnd < 0) {
			return null;
		}
		return sPath.substring(0, iEnd + 1);
	}
}
