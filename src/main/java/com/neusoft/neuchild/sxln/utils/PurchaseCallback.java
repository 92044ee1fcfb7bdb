/*
 * Passes PaymentManager events back to a PurchaseHelper. Pay start and finish show and hide the
 * loading dialog, and a verification request runs PurchaseVerifyTask on a new thread, ignoring
 * requestCode.
 */
package com.neusoft.neuchild.sxln.utils;

import com.neusoft.neuchild.sxln.payment.PaymentManager;

class PurchaseCallback implements PaymentManager.PaymentListener {

    final PurchaseHelper purchaseHelper;

	PurchaseCallback(PurchaseHelper purchaseHelper) {
		super();
		this.purchaseHelper = purchaseHelper;
	}

	@Override
    public void onVerifyRequested(int requestCode) {
        Thread t = new Thread(new PurchaseVerifyTask(this));
        t.start();
    }

    @Override
    public void onPayFinished() {
        purchaseHelper.hideLoading();
    }

    @Override
    public void onPayStart() {
        purchaseHelper.showLoading();
    }
}
