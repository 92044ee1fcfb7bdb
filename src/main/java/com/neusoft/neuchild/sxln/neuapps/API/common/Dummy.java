/*
 * Static helpers that share the static context field, which must be assigned before the toast or
 * save methods run because each uses it directly.
 */
package com.neusoft.neuchild.sxln.neuapps.API.common;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.util.HashMap;

public class Dummy {
	public static String url = null;
	public static Context context = null;
	public static HashMap<?, ?> handlerMap = new HashMap<Object, Object>();

	public static boolean checkSDCard() {
		// check the state of the SDCard
		String state = Environment.getExternalStorageState();
		// True only for a writable mount; a read-only mount reports a different state and returns
		// false.
		if (state.equals(Environment.MEDIA_MOUNTED))
			return true;
		return false;
	}

	public static void mMakeTextToast(String text, boolean isLongToast) {
		if (true == isLongToast)
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		else
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static int lastIndexOf(String str, String laststr) {

		// Parses the text before the last laststr, e.g. ("12.5", ".") gives 12; when laststr is
		// absent or at index 0 the whole string is parsed, and non-numeric text throws
		// NumberFormatException.
		int iStr = str.lastIndexOf(laststr);

		if (iStr > 0) {
			str = str.substring(0, iStr);
		}

		return Integer.parseInt(str);
	}

	public static void saveMsg(String iccId, String text, String method) {
		ContentValues values = new ContentValues();
		values.put("address", iccId);
		values.put("body", text);
		Uri uri = Uri.parse("content://sms/" + method);
		context.getContentResolver().insert(uri, values);
	}

	public static void saveEmail(String iccId, String text, String method) {
		ContentValues values = new ContentValues();
		values.put("address", iccId);
		values.put("body", text);
		Uri uri = Uri.parse("content://sms/" + method);
		context.getContentResolver().insert(uri, values);
	}
}
