/*
 * Starts buying the popup's book package. It builds a PurchaseHelper from the package's id, name,
 * price and pay status, the bundle id and the popup's adapter, attaches the popup's purchase
 * listener, and begins the purchase.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.PurchaseHelper;

class BuyClickListener implements View.OnClickListener {
    final SeriesDetailPopup owner;

    BuyClickListener(final SeriesDetailPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AppUtils.playClickSound(owner.context);
        // AppUtils.preventDoubleClick is applied to the view before any purchase work begins.
        AppUtils.preventDoubleClick(v);
        PurchaseHelper purchaseHelper = new PurchaseHelper(owner.context, owner.bookPackage.getId(),
                true, owner.bundleInfo.bundleId, owner.bookPackage.getName(), owner.bookPackage.getPrice(),
                owner.bookPackage.getPay_status(), owner.adapter, -1, -1);
        // The listener is set before beginBuy, so any result reported during beginBuy can reach
        // the popup.
        purchaseHelper.setPurchaseListener(owner.purchaseListener);
        purchaseHelper.beginBuy();
    }
}
