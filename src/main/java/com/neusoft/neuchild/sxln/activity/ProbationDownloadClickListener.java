/*
 * Starts a trial download of the popup's book when tapped. It checks the network, marks the popup
 * as trial-downloading and logs an analytics event. It then applies the book purchase through
 * PurchaseHelper and disables the try button with a downloading label.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.stats.analytics.Analytics;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;
import com.neusoft.neuchild.sxln.utils.PurchaseHelper;

/**
 * 下載試讀按鈕的監聽器。
 */
class ProbationDownloadClickListener implements View.OnClickListener {

    final BookDetailPopup owner;

    ProbationDownloadClickListener(final BookDetailPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        // Without a network only a toast is shown, and the flag and button stay unchanged.
        if (!AppUtils.isNetworkAvailable(owner.context)) {
            DialogUtils.showToast(owner.context, R.string.please_check_net);
            return;
        }
        owner.trialDownloading = true;
        AppUtils.playClickSound(owner.context);
        Analytics.onEvent(owner.context, "ProbationBookDownload", owner.book.getName());
        // Progress goes to a ProgressUpdater built with the value 12, and a book with no series
        // sends -1 as its series id.
        final PurchaseHelper purchaseHelper = new PurchaseHelper(owner.context, owner.book.getId(), false, -1, owner.book.getName(),
                owner.book.getPrice(), owner.book.getPay_status(), null, owner.book.getPublisherId(), owner.book.getSeries() == null ? -1 : owner.book.getSeries().getId(), owner.new ProgressUpdater(12));
        purchaseHelper.setPurchaseListener(owner.imageLoadListener);
        // applyBookPurchase is used here, while the full download listener calls beginBuy.
        purchaseHelper.applyBookPurchase(owner.book);
        // The button is disabled right after the request, with its background removed and its text
        // greyed, so it cannot be tapped again.
        owner.tryButton.setEnabled(false);
        owner.tryButton.setText("下载中");
        owner.tryButton.setBackgroundResource(0);
        owner.tryButton.setTextColor(owner.getResources().getColor(R.color.text_disable));
    }
}
