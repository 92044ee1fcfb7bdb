/*
 * Dispatches a tap on a bookshelf row's action area to the adapter's listener. The callback
 * depends on which holder icon is visible, checked in the order done, stop, play, prepare, open.
 * Stop and prepare lead to onDownloadAction, done and play to onDownloadToggle, and open to
 * onBookOpen; if none is visible nothing happens.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.os.Handler;
import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.DownloadQueue;

class CloudBookActionListener implements View.OnClickListener {

    final CloudBookAdapter adapter;

    private final CloudBookAdapter.CloudViewHolder holder;

    private final Book book;

    private final DownloadQueue queue;

    CloudBookActionListener(CloudBookAdapter adapter, CloudBookAdapter.CloudViewHolder holder, Book book,
            DownloadQueue queue) {
        this.adapter = adapter;
        this.holder = holder;
        this.book = book;
        this.queue = queue;
    }

    @Override
    public void onClick(View v) {

        // The done branch also disables the view and re-enables it 100 ms later through
        // ReEnableRunnable, so a quick second tap is ignored.
        if (holder.doneIcon.getVisibility() == View.VISIBLE) {
            v.setEnabled(false);

            Handler mHandler = new Handler();
            mHandler.postDelayed(new ReEnableRunnable(this, v), 100L);

            adapter.listener.onDownloadToggle(book, queue);

        } else if (holder.stopIcon.getVisibility() == View.VISIBLE) {
            adapter.listener.onDownloadAction(book, queue);
        } else if (holder.playIcon.getVisibility() == View.VISIBLE) {
            adapter.listener.onDownloadToggle(book, queue);
        } else if (holder.prepareIcon.getVisibility() == View.VISIBLE) {
            adapter.listener.onDownloadAction(book, queue);
        } else if (holder.openIcon.getVisibility() == View.VISIBLE) {
            adapter.listener.onBookOpen(book);
        }

    }

}
