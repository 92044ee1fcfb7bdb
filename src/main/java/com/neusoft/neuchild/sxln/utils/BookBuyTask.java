package com.neusoft.neuchild.sxln.utils;

/**
 * Runs the buy flow off the main thread: a series goes through buySeries, a single title is
 * loaded from the local store into purchaseHelper.book and goes through onBuyBookClick.
 */
class BookBuyTask implements Runnable {

    final PurchaseHelper purchaseHelper;

    BookBuyTask(PurchaseHelper purchaseHelper) {
        this.purchaseHelper = purchaseHelper;
    }

    @Override
    public void run() {
        if (purchaseHelper.isSeries) {
            purchaseHelper.buySeries();
        } else {
            purchaseHelper.book = purchaseHelper.localBookStore.getBookById(purchaseHelper.itemId);
            purchaseHelper.onBuyBookClick();
        }
    }
}
