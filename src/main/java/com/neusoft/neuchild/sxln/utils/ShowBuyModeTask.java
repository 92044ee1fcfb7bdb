/*
 * PurchaseRequestTask posts this to the main-looper handler so the payment-mode dialog is built on
 * the UI thread.
 */
package com.neusoft.neuchild.sxln.utils;

class ShowBuyModeTask implements Runnable {
    
    final PurchaseRequestTask requestTask;

    ShowBuyModeTask(PurchaseRequestTask requestTask) {
        this.requestTask = requestTask;
    }

    @Override
    public void run() {
        requestTask.purchaseHelper.showBuyModeDialog();
    }
}
