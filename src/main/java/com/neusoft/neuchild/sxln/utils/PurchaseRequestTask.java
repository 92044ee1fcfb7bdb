/*
 * Worker that asks the server whether itemId is paid for the helper's user. -8 hides the loading
 * dialog and posts ShowBuyModeTask to the main thread; -2 and every other code go to
 * PayResultHandler as -2 and 9002.
 */
package com.neusoft.neuchild.sxln.utils;

class PurchaseRequestTask implements Runnable {
    
    final PurchaseHelper purchaseHelper;

    PurchaseRequestTask(PurchaseHelper purchaseHelper) {
        this.purchaseHelper = purchaseHelper;
    }

    @Override
    public void run() {
        int errorCode = purchaseHelper.onlineBookService.checkPaidStatus(purchaseHelper.user.getUserId(), purchaseHelper.itemId + "", null, null,
                null);
        if (-8 == errorCode) {
            purchaseHelper.hideLoading();
            purchaseHelper.uiHandler.post(new ShowBuyModeTask(this));
        } else if (-2 == errorCode) {
            purchaseHelper.handler.sendEmptyMessage(-2);
        } else {
            purchaseHelper.handler.sendEmptyMessage(9002);
        }
    }
}
