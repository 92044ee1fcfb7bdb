/*
 * Broadcast receiver held by a BookDetailPopup that reloads the popup's book in the background
 * whenever an intent with the action "RefreshData" arrives; other actions are ignored.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BookDetailRefreshReceiver extends BroadcastReceiver {

    final BookDetailPopup outer;

    BookDetailRefreshReceiver(BookDetailPopup popup) {
        outer = popup;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("RefreshData")) {
            outer.loadBookInBackground();
        }
    }
}
