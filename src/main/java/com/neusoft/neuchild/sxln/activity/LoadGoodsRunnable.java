/*
 * Reports the purchase of one goods item at the given price through StatisticsApi.purchase, to be
 * run off the caller's thread; the call's result is discarded.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.onlineupdate.StatisticsApi;

class LoadGoodsRunnable implements Runnable {
	final MainApplication application;
	private final int publisherId;
	private final int goodsId;
	private final int userId;
	private final float price;
	private final int seriesId;
	
	LoadGoodsRunnable(MainApplication context, int publisherId, int goodsId, int userId, float price, int seriesId) {
		application = context;
		this.publisherId = publisherId;
		this.goodsId = goodsId;
		this.userId = userId;
		this.price = price;
		this.seriesId = seriesId;
	}
	
	@Override
	public void run() {
		// This uses the same fallback as the download report. With publisherId -1, the local
		// BookDao record supplies the publisher and series; with no record, -1 and the seriesId
		// that was passed in are sent. The price goes through unchanged in every branch.
		if (publisherId == -1) {
		    BookDao bookDao = new BookDao(application.getApplicationContext());
		    Goods goods = bookDao.getGoodsById(goodsId);
		    if (goods == null) {
		    	StatisticsApi.purchase(userId, application.versionName, application.channelName, goodsId, price, publisherId, seriesId);
		    } else {
		    	StatisticsApi.purchase(userId, application.versionName, application.channelName, goodsId, price, goods.getPublisherId(), goods.getSeriesId());
		    }
		} else {
			StatisticsApi.purchase(userId, application.versionName, application.channelName, goodsId, price, publisherId, seriesId);
		}
	}
}
