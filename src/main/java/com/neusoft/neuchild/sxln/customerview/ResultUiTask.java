/*
 * Updates one cover on the UI thread after a purchase result. Only code 1 has an effect: it shows
 * and starts the progress bar with the downloading text, hides the original price and refreshes
 * the adapter; other codes change nothing.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.R;

class ResultUiTask implements Runnable {
    final DownloadResultCallback owner;
    private final int result;
    private final BookItem item;

    ResultUiTask(DownloadResultCallback owner, int result, BookItem item) {
        this.owner = owner;
        this.result = result;
        this.item = item;
    }

    @Override
    public void run() {
        if (result == 1) {
            item.setProgressBarVisibility(View.VISIBLE);
            item.setProgressText(owner.handler.outer.context.getString(R.string.downloading));
            item.getProgressBar().start();
            owner.handler.outer.notifyDataSetChanged();
            item.setOriginalPriceVisibility(View.INVISIBLE);
        }
    }
}
