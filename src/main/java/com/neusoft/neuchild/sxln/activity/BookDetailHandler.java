/*
 * Runs UI actions on the book detail popup according to each message's what code. Codes 14 and 13
 * dismiss the wait dialog or show the loading dialog. Code 25 dismisses the wait dialog, shows the
 * temporary-user error toast and re-enables the buy button. Code 16 passes the message to
 * showGalleryImage. Any other code is ignored.
 */
package com.neusoft.neuchild.sxln.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class BookDetailHandler extends Handler {
    BookDetailHandler(BookDetailPopup bookDetailPopup) {
        popup = bookDetailPopup;
    }

    final BookDetailPopup popup;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 14: {
                DialogUtils.dismissWaitDialog();
                break;
            }
            case 13: {
                DialogUtils.showLoadingDialog(popup.context);
                break;
            }
            case 25: {
                DialogUtils.dismissWaitDialog();
                ToastHelper.showToast(
                        popup.context,
                        popup.context.getResources().getString(
                                R.string.str_store_temp_user_error),
                        Toast.LENGTH_SHORT);
                popup.buyButton.setEnabled(true);
                break;
            }
            case 16: {
                // The destroyed check skips the gallery update for a popup that has already been
                // torn down.
                if (!popup.destroyed) {
                    popup.showGalleryImage(msg);
                }
                break;
            }
            default:
                break;
        }
    }
}
