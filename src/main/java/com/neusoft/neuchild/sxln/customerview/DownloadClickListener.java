/*
 * Confirms a retry from the mobile-network dialog raised by BookActionListener.onPause: it retries
 * the captured book's download through that listener's GoodsAdapter and then redraws the grid,
 * just as the non-mobile path does.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;

class DownloadClickListener implements View.OnClickListener {
    final BookActionListener bookActionListener;
    private final Book book;

    DownloadClickListener(final BookActionListener bookActionListener, final Book book) {
        this.bookActionListener = bookActionListener;
        this.book = book;
    }

    @Override
    public void onClick(final View v) {

        DownloadTasks.retryDownload(this.book, this.bookActionListener.gridAdapter.downloadDb, this.bookActionListener.gridAdapter.context
                .getApplicationContext(), this.bookActionListener.gridAdapter.downloadManager);

        // The redraw lets cells pick up the retried state.
        this.bookActionListener.gridAdapter.notifyDataSetChanged();
    }
}
