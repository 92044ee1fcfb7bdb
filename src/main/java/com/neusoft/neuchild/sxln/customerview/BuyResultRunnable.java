/*
 * Applies one purchase progress code to a book cell on the UI thread. Only code 1 changes
 * anything: it shows and starts the cell's progress bar with the downloading text, redraws the
 * adapter and hides the original price. Every other code is ignored.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.R;

class BuyResultRunnable implements Runnable {
        final BuyCallback callback;
        private final int code;
        private final BookItem item;

        BuyResultRunnable(BuyCallback callback, int code, BookItem item) {
            this.callback = callback;
            this.code = code;
            this.item = item;
        }

        @Override
        public void run() {
            if (code == 1) {
                item.setProgressBarVisibility(View.VISIBLE);
                item.setProgressText(callback.holder.adapter.context.getString(R.string.downloading));
                item.getProgressBar().start();
                callback.holder.adapter.notifyDataSetChanged();
                item.setOriginalPriceVisibility(View.INVISIBLE);
            }
        }
    }
