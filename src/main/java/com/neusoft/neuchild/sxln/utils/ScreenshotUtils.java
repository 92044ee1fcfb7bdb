/*
 * Saves a PNG of an activity's whole window to a file: it creates missing parent directories,
 * renders the decor view through its drawing cache, writes the bitmap at quality 100, and then
 * frees the cache.
 */
package com.neusoft.neuchild.sxln.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ScreenshotUtils {
	private static void saveBitmap(Bitmap bitmap, File out) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			if (fos != null) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				// If opening the stream failed, fos stays null; the resulting flush and close
				// errors are caught and printed.
				fos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void saveActivityScreenshot(Activity activity, File out) {
		if (null == out) {
			return;
		}
		File parent = out.getParentFile();
		if (!parent.exists()) {
			parent.mkdirs();
		}
		
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap screenshot = view.getDrawingCache();
		saveBitmap(screenshot, out);
		view.destroyDrawingCache();
	}
}
