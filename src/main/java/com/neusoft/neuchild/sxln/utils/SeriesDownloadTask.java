/*
 * Worker started by beginBuyWithMode that acts only for mode 1 on a single-book helper. It logs an
 * analytics event with the book name, updates the book through BookDownloader and hides loading;
 * other cases do nothing.
 */
package com.neusoft.neuchild.sxln.utils;

import com.neusoft.neuchild.sxln.data.Book;

class SeriesDownloadTask implements Runnable {

	final PurchaseHelper purchaseHelper;

	private final int downloadMode;
	private final Book book;

	SeriesDownloadTask(PurchaseHelper purchaseHelper, int downloadMode, Book book) {
		this.purchaseHelper = purchaseHelper;
		this.downloadMode = downloadMode;
		this.book = book;
	}

	@Override
	public void run() {
		// 书籍下载
		if (downloadMode == 1) {
			// 统计事件-[单本下载按钮点击]
			if (!purchaseHelper.isSeries) {
				com.stats.analytics.Analytics.onEvent(purchaseHelper.context, "OrganizationDownloadBookButtonClick:StoreSeriesView",
						book.getName());
				purchaseHelper.purchaseFlow.update(book);
				purchaseHelper.hideLoading();
			}
		}

	}

}
