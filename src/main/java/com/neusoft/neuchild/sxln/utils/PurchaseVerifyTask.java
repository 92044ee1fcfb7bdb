/*
 * Runs on a worker thread after payment asks for verification: it re-checks the paid status, marks
 * the helper purchased, uploads purchase records through MainApplication, and submits the
 * purchase. A single book records one purchase at the helper's price and refreshes the purchased
 * list, while a series records every book in the package. Failures go to PayResultHandler as -2 or
 * 9002.
 */
package com.neusoft.neuchild.sxln.utils;

import com.neusoft.neuchild.sxln.activity.MainApplication;
import com.neusoft.neuchild.sxln.data.Book;

class PurchaseVerifyTask implements Runnable {
    
    final PurchaseCallback callback;

    PurchaseVerifyTask(PurchaseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        int goodsId;
        // A series without a fetched package checks goods id -1; a single book needs the book
        // field set.
        if (callback.purchaseHelper.isSeries) {
            goodsId = (callback.purchaseHelper.bookPackage != null) ? callback.purchaseHelper.bookPackage.getId() : -1;
        } else {
            goodsId = callback.purchaseHelper.book.getId();
        }
        int sCode = callback.purchaseHelper.onlineBookService.checkPaidStatus(callback.purchaseHelper.user.getUserId(), goodsId + "", null, null, null);
        if (sCode == 0) {
			// Set before the uploads and submission, so a later failure there still leaves the
			// item treated as bought.
			callback.purchaseHelper.purchased = true;
			if (!callback.purchaseHelper.isSeries) {
				// 上传购买单本数据
				((MainApplication) callback.purchaseHelper.context.getApplicationContext()).uploadPurchase(
						callback.purchaseHelper.itemId, Float.valueOf(callback.purchaseHelper.price),
						callback.purchaseHelper.publisherId, callback.purchaseHelper.categoryId);
				// When the purchased list refreshes (0), BookBuyTask runs again and loading stays
				// up; otherwise loading is hidden. The share screen is tried either way.
				if (callback.purchaseHelper.onlineBookService.fetchPurchasedBooks(
						callback.purchaseHelper.user.getUserId(), -1, -1, null) == 0) {
					callback.purchaseHelper.startVerifyThread();
				} else {
					callback.purchaseHelper.hideLoading();
				}
				callback.purchaseHelper.checkAndShowShare();

			} else {
				// 上传购买系列数据
				if (callback.purchaseHelper.bookPackage != null) {
					// Each book is recorded with its own price, publisher and series id, or -1
					// when it has no series.
					for (Book book : callback.purchaseHelper.bookPackage.getBooks()) {
						((MainApplication) callback.purchaseHelper.context.getApplicationContext()).uploadPurchase(book.getId(),
								Float.valueOf(book.getPrice()), book.getPublisherId(),
								(book.getSeries() == null) ? -1 : book.getSeries().getId());
					}
				}

				int vCode = callback.purchaseHelper.onlineBookService.submitPurchase(callback.purchaseHelper.itemId, callback.purchaseHelper.user.getUserId());
                // 成功
                if (vCode == 0) {
                    callback.purchaseHelper.startVerifyThread();
                    callback.purchaseHelper.openShareUrl();
                    callback.purchaseHelper.handler.sendEmptyMessage(9000);
                } else {
                    callback.purchaseHelper.hideLoading();
                    callback.purchaseHelper.handler.sendEmptyMessage(4006);
                }
            }
        } else if (-2 == sCode) {
            callback.purchaseHelper.handler.sendEmptyMessage(-2);
        } else {
            callback.purchaseHelper.handler.sendEmptyMessage(9002);
        }
    }
}
