/*
 * Turns a "RefreshCloudData" broadcast into a progress message of -1 for the book the broadcast
 * names.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CloudRefreshReceiver extends BroadcastReceiver {
    final BookCloud_Fragment fragment;

    CloudRefreshReceiver(BookCloud_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("RefreshCloudData")) {
            // A broadcast without a bookId extra is reported for book 0.
            int bookId=intent.getIntExtra("bookId",0);
            fragment.sendProgressMessage(bookId, -1);
        }
    }
}
