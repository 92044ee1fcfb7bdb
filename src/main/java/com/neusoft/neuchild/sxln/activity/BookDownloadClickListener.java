/*
 * On tap, checks the network and either shows a toast or starts buying the popup's book through
 * PurchaseHelper. A ProgressUpdater reports progress back to the popup.
 */
package com.neusoft.neuchild.sxln.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.PurchaseHelper;

/**
 * 網絡可用時開始購買的監聽器。
 */
class BookDownloadClickListener implements View.OnClickListener {

    final BookDetailPopup owner;

    BookDownloadClickListener(final BookDetailPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        AppUtils.playClickSound(v);
        // Without a network nothing is bought; the toast is shown with the application context.
        if (!AppUtils.isNetworkAvailable((Activity) owner.context)) {
            ToastHelper.showToast(owner.context.getApplicationContext(), "请检查网络！", Toast.LENGTH_LONG);
        } else {
            // A book with no series passes -1 as the series id, and the download type comes from
            // AppUtils.getDownloadType(false).
            final PurchaseHelper purchaseHelper = new PurchaseHelper(owner.context, owner.book.getId(), false, -1, owner.book.getName(),
                    owner.book.getPrice(), owner.book.getPay_status(), null, owner.book.getPublisherId(), owner.book.getSeries() == null ? -1 : owner.book.getSeries().getId(),
                    owner.new ProgressUpdater(AppUtils.getDownloadType(false)));
            // The popup's image-load listener is set before beginBuy, so it is in place for the
            // purchase callbacks.
            purchaseHelper.setPurchaseListener(owner.imageLoadListener);
            purchaseHelper.beginBuy();
        }
    }
}
