/*
 * ContentObserver that only passes its Handler to the superclass and overrides no callback.
 */
package com.neusoft.neuchild.sxln.downloadmanager;

import android.database.ContentObserver;
import android.os.Handler;

public class DownloadObserver extends ContentObserver {

	public DownloadObserver(Handler handler) {
		super(handler);
	}
}
