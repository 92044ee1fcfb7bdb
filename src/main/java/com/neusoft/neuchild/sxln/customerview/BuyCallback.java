/*
 * Receives purchase progress codes for a single book and hands each one to the UI thread as a
 * BuyResultRunnable bound to the cell; the adapter's context must be an Activity for that cast.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.app.Activity;

import com.neusoft.neuchild.sxln.utils.ProgressListener;

class BuyCallback implements ProgressListener {
        final BookItemActionListener holder;
        private final BookItem item;

        BuyCallback(BookItemActionListener holder, BookItem item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onProgress(int what) {
            ((Activity) holder.adapter.context).runOnUiThread(new BuyResultRunnable(this, what, item));
        }
    }
