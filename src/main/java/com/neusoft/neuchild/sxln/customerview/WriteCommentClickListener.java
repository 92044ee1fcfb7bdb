/*
 * Opens the comment-writing screen for the popup's user and goods, choosing the phone or tablet
 * activity by device type.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.SendCommentActivity;
import com.neusoft.neuchild.sxln.activity.SendCommentForPadActivity;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class WriteCommentClickListener implements View.OnClickListener {
        final CommentPopup owner;

        WriteCommentClickListener(CommentPopup owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            // The user and goods travel in a bundle on a plain intent, and putExtras(intent) below
            // copies those extras into the intent that names the target activity.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("user", owner.user);
            bundle.putString("goods", owner.goods);
            intent.putExtras(bundle);

            // 启动发送评价界面
            View content = owner.inflater.inflate(R.layout.activity_book_store_main, null);

            if (!AppUtils.isTablet(owner.context)) {
                Intent _intent = new Intent(owner.context, SendCommentActivity.class);
                _intent.putExtras(intent);
                owner.context.startActivity(_intent);
            } else {
                Intent _intent = new Intent(owner.context, SendCommentForPadActivity.class);
                _intent.putExtras(intent);
                owner.context.startActivity(_intent);
                ((Activity) owner.context).overridePendingTransition(
                        R.anim.anim_age_left_in, 0);
                // On Xiaomi devices the popup is closed after launching
                if (Build.BRAND.toLowerCase().equals("xiaomi")) {
                    // Dismissing runs the popup's own dismiss, so its external listener fires and
                    // its broadcast receiver is unregistered.
                    owner.dismiss();
                }
            }
        }
    }
