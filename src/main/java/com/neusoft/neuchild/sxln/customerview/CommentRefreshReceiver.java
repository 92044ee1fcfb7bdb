/*
 * Reloads the owning popup's comments when a "RefreshData" broadcast arrives; CommentPopup
 * registers it in show and unregisters it in dismiss. The load keeps whatever append mode the
 * popup last set.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CommentRefreshReceiver extends BroadcastReceiver {
        final CommentPopup owner;

        CommentRefreshReceiver(CommentPopup owner) {
            this.owner = owner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("RefreshData")) {
                owner.loadComments();
            }
        }
    }
