/*
 * Reports a finished download using the string that CacheGoodsTextRunnable cached for this goods
 * id, then removes that cache entry. The read must happen before the remove.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.onlineupdate.StatisticsApi;

class RemoveCachedTextRunnable implements Runnable {
	final MainApplication application;
	private final int goodsId;
	RemoveCachedTextRunnable(MainApplication context, int id) {
		application = context;
		goodsId = id;
	}
	
	@Override
	public void run() {
		StatisticsApi.reportDownloaded(application.cachedTexts.get(goodsId), application.versionName);
		application.cachedTexts.remove(goodsId);
	}
}
