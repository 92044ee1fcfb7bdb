/*
 * Applies PurchaseHelper results to the book detail popup, choosing the action by result code. On
 * tablets, code 0 disables the try button and hides the trial progress bar. Code 1 resets the try
 * button to a disabled trial look unless the bundle's TYPE is 12, then refreshes everything. Code
 * 2 posts the popup's check runnable, and code 3 starts the trial load. Other codes are ignored.
 */
package com.neusoft.neuchild.sxln.activity;

import android.os.Bundle;
import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.PurchaseHelper;

class BookDetailStateListener implements PurchaseHelper.OnPurchaseListener {
    BookDetailStateListener(BookDetailPopup bookDetailPopup) {
        popup = bookDetailPopup;
    }

    final BookDetailPopup popup;

    @Override
    public void onResult(int resultCode, Bundle data) {
        switch (resultCode) {
            case 0: {
                if (AppUtils.isTablet(popup.context)) {
                    popup.tryButton.setEnabled(false);
                    popup.tryReadProgressBar.setVisibility(View.GONE);
                }
                break;
            }
            case 1: {
                // Code 1 needs a non-null bundle. A missing TYPE reads as 0, which takes the reset
                // branch.
                int buttonType = data.getInt("TYPE");
                if (buttonType != 12) {
                    popup.tryButton.setVisibility(View.VISIBLE);
                    popup.tryButton.setEnabled(false);
                    popup.tryButton
                            .setBackgroundResource(R.drawable.btn_price_disenable);
                    popup.tryButton.setText(popup.getResources()
                            .getString(R.string.str_btn_try));
                    popup.tryButton.setTextColor(popup.getResources()
                            .getColor(R.color.white));
                    popup.tryReadProgressBar.setVisibility(View.GONE);
                    popup.trialDownloading = false;
                }
                popup.refreshAll();
                break;
            }
            case 2: {
                // Posting rather than calling directly makes the check run later on the handler's
                // thread, after this callback has returned.
                popup.handler.post(popup.checkRunnable);
                break;
            }
            case 3: {
                popup.startTrialLoad();
                break;
            }
            default:
                break;
        }
    }
}
