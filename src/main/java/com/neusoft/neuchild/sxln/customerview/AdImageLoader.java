/*
 * Fetches one ad image on a background thread, started once per ad by the pager adapter's
 * constructor. It finds the local file path through the "ad_paths" preferences, keyed by image
 * URL, and downloads the file first if there is no entry or the file is gone. The decoded bitmap
 * is posted to the main handler and stored in the adapter's URL-keyed cache. A second post then
 * pushes the bitmap into that ad's image views.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.neusoft.neuchild.sxln.utils.DialogUtils;
import com.neusoft.neuchild.sxln.utils.ImageNetUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

class AdImageLoader implements Runnable {
	final AdPagerAdapter parent;
	private final String url;
	private final  int position;

	AdImageLoader(AdPagerAdapter parent, String url, int position) {
		this.parent = parent;
		this.url = url;
		this.position = position;
	}

	@Override
	public void run() {
		try {
			SharedPreferences preferences = this.parent.context
					.getSharedPreferences("ad_paths",
							Context.MODE_PRIVATE);
			// A non-empty stored path is written into the adapter's shared cacheDir field. The
			// existence check below then looks at that field.
			String path = preferences.getString(url, null);
			if (path != null && !path.equals("")) {
				this.parent.cacheDir = new File(path);
			}
			if (path == null || !this.parent.cacheDir.exists()) {
				// 不存在这个图片，开始下载
				int lastIndex = url.lastIndexOf(".");
				// The local file name is the last URL segment, so a URL ending in "/img/b.jpg" is
				// saved as adDir + "b.jpg". Two ads whose URLs end in the same name map to the
				// same file.
				int startIndex = url.lastIndexOf("/");
				String fileName = url.substring(startIndex + 1);
				path = ImageNetUtils.adDir + fileName;
				ImageNetUtils.downloadFile(url, path);
				// 放入本地文件路径
				SharedPreferences.Editor editor = preferences.edit();
				// The URL-to-path entry is written only after the download returns. The next run
				// finds the file and skips the download.
				editor.putString(url, path);
				editor.commit();
			}

			final Bitmap bitmap = BitmapFactory.decodeFile(path);
			// Both tasks go to the same handler in this order. The setter therefore runs after the
			// bitmap is in the cache and can read it there.
			DialogUtils.handler.post(new Runnable() {
				@Override
				public void run() {
					parent.bitmapCache.put(url, bitmap);
				}
			});
			DialogUtils.handler.post(new AdImageSetter(this, position, url));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
