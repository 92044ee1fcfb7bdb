/*
 * Applies one download state, fixed at construction, to a progress bar; it is meant to be posted
 * as a task. State 1 shows the bar with the downloading text and starts it. State 4 shows it with
 * the wait text in waiting mode. Any other state leaves the bar untouched.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.R;

class DownloadProgressRunnable implements Runnable {
    DownloadProgressRunnable(BookDetailPopup.ProgressUpdater progressUpdater, int state) {
        holder = progressUpdater;
        this.state = state;
    }

    final BookDetailPopup.ProgressUpdater holder;

    private final int state;

    @Override
    public void run() {
        if (state == 1) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setText(holder.popup.context
                    .getString(R.string.downloading));
            holder.progressBar.start();
        } else if (state == 4) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setText(holder.popup.context.getString(R.string.str_wait));
            holder.progressBar.showWaiting();
        }
    }
}
