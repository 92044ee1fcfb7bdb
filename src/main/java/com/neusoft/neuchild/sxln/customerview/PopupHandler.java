/*
 * Drives the shared loading dialog for the comment popup: message 13 shows it for the popup's
 * context and message 14, which CommentSubmitSuccess sends, dismisses it.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.os.Handler;
import android.os.Message;

import com.neusoft.neuchild.sxln.utils.DialogUtils;

class PopupHandler extends Handler {

    final SendCommentPopup popup;

    PopupHandler( SendCommentPopup commentPopup) {

        this.popup = commentPopup;
    }


    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 13: // 显示进度框
                DialogUtils.showLoadingDialog(popup.context);
                break;

            case 14: // 关闭进度框
                DialogUtils.dismissWaitDialog();
                break;

	        // Any other message is ignored.
	        default:
	        	break;

        }
    };

}
