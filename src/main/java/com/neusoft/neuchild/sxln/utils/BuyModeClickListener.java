/*
 * Handles taps in the payment-mode dialog. Any tapped view plays the click sound and closes the
 * helper's dialog, and only linear_buy_mode_3 submits the purchase.
 */
package com.neusoft.neuchild.sxln.utils;

import android.view.View;

import com.neusoft.neuchild.sxln.R;

class BuyModeClickListener implements View.OnClickListener {
    
    final PurchaseHelper purchaseHelper;

    BuyModeClickListener(PurchaseHelper purchaseHelper) {
        this.purchaseHelper = purchaseHelper;
    }

    @Override
    public void onClick(View v) {
        AppUtils.playClickSound(purchaseHelper.context);
        purchaseHelper.buyModeDialog.dismiss();
        switch (v.getId()) {
        case R.id.linear_buy_mode_3:
            purchaseHelper.submitBookPurchase();
            break;
        }
    }
}
