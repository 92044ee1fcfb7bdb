/*
 * Confirms a download retry from the mobile-network dialog. It retries the download of the book
 * captured when the dialog was built, using the owning listener's adapter managers, then redraws
 * the list so the bar shows the new state.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;

class BookDownloadRetryClickListener implements View.OnClickListener {
        final BookDownloadButtonListener listener;
        private final Book book;

        BookDownloadRetryClickListener(BookDownloadButtonListener listener, Book book) {
            this.listener = listener;
            this.book = book;
        }

        @Override
        public void onClick(View v) {
            DownloadTasks.retryDownload(book, listener.adapter.dataManager, listener.adapter.context.getApplicationContext(), listener.adapter.downloadManager);
            listener.adapter.notifyDataSetChanged();
        }
    }
