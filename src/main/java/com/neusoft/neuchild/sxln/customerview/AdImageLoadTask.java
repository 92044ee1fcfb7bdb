/*
 * Loads one ad image on its own thread. It looks up a local file path for the URL in the ad_paths
 * preferences and downloads the file when the path is unknown or the file is gone, then decodes
 * it. Both posts go to the same handler and run in order, so the cache holds the bitmap before
 * notifyDataSetChanged fires.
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

class AdImageLoadTask implements Runnable {
    final AdGalleryAdapter owner;
    private final String imageUrl;

    AdImageLoadTask(AdGalleryAdapter owner, String imageUrl) {
		this.owner = owner;
		this.imageUrl = imageUrl;
	}

    @Override
    public void run() {
        try {
			SharedPreferences pref = owner.context.getSharedPreferences("ad_paths",Context.MODE_PRIVATE);
			String imgPath = pref.getString(this.imageUrl, null);
    		/** 如果当前广告图片在缓存中没有找到就从网络下载再进行cache */
    		if(imgPath == null || !new File(imgPath).exists()){
    			imageUrl.lastIndexOf(".");
    			// The local name is the URL's last path segment, so .../img/a1.png becomes adDir +
    			// a1.png. Two URLs that end alike share one file.
    			int start = imageUrl.lastIndexOf("/");
    			String biName = imageUrl.substring(start + 1);
    			imgPath = ImageNetUtils.adDir+biName;
    			ImageNetUtils.downloadFile(this.imageUrl, imgPath);
    			
    			// The mapping is saved only after downloadFile returns without throwing.
    			SharedPreferences.Editor editor = pref.edit();
    			editor.putString(imageUrl, imgPath);
    			editor.commit();
    		}
            // decodeFile returns null for an unreadable file, and that null is cached, so the
            // placeholder stays.
            final Bitmap tmp = BitmapFactory.decodeFile(imgPath);
            DialogUtils.handler.post(new Runnable() {
                @Override
                public void run() {
                    owner.bitmapCache.put(imageUrl, tmp);
                }
            });
            DialogUtils.handler.post(new NotifyDataSetChangedTask(this));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
}
