/*
 * Reports a goods download through StatisticsApi.download, to be run off the caller's thread. It
 * stores the returned string in application.cachedTexts under the goods id, and
 * RemoveCachedTextRunnable later reads and removes that entry.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.onlineupdate.StatisticsApi;

class CacheGoodsTextRunnable implements Runnable {
	final MainApplication application;
	private final int publisherId;
	private final int goodsId;
	private final int userId;
	private final int seriesId;
	CacheGoodsTextRunnable(MainApplication context, int publisherId, int goodsId, int userId, int series) {
		application = context;
		this.publisherId = publisherId;
		this.goodsId = goodsId;
		this.userId = userId;
		seriesId = series;
	}
	
	@Override
	public void run() {
		String pageTitle;
		// With publisherId -1, the publisher and series come from the local BookDao goods record
		// when one exists. If there is no record, -1 and the seriesId that was passed in are sent
		// unchanged. Any other publisherId is sent as given, together with the seriesId that was
		// passed in.
		if (publisherId == -1) {
		    BookDao bookDao = new BookDao(application.getApplicationContext());
		    Goods goods = bookDao.getGoodsById(goodsId);
		    if (goods == null) {
		    	pageTitle = StatisticsApi.download(userId, application.versionName, application.channelName, goodsId, publisherId, seriesId);
		    } else {
				pageTitle = StatisticsApi.download(userId, application.versionName, application.channelName, goodsId, goods.getPublisherId(), goods.getSeriesId());
		    }
		} else {
			pageTitle = StatisticsApi.download(userId, application.versionName, application.channelName, goodsId, publisherId, seriesId);
		}
		application.cachedTexts.put(goodsId, pageTitle);
	}
}
