/*
 * Runs comment popup UI steps on the handler's thread, chosen by message code. Code 2 redraws the
 * list and ends the pull-to-refresh with a label plus the local time. Code 13 shows the loading
 * dialog and code 14 dismisses the wait dialog; other codes are ignored.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.os.Handler;
import android.os.Message;

import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.Date;

class CommentHandler extends Handler {
        final CommentPopup owner;

        CommentHandler(CommentPopup owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    owner.commentAdapter.notifyDataSetChanged();
                    owner.refreshView.onRefreshComplete("更新于:" + new Date().toLocaleString());
                    break;
                case 13:
                    DialogUtils.showLoadingDialog(owner.context);
                    break;
                case 14:
                    DialogUtils.dismissWaitDialog();
                    break;
            }
        }
    }
