/*
 * Click handler for the dialog's download button: it passes the book, save path, loader,
 * controller and type to DownloadTasks.enqueueDownload, then refreshes the list.
 */
package com.neusoft.neuchild.sxln.utils;

import android.view.View;
import android.widget.BaseAdapter;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;
import com.neusoft.neuchild.sxln.storage.BookDao;

class DownloadClickListener implements View.OnClickListener {
    /**
     * Reference to the task that built this listener; onClick does not read it.
     */
    final DownloadBookTask task;
    private final Book book;
    private final String savePath;
    private final BookDao loader;
    private final DownloadController downloadQueueManager;
    private final int type;
    private final Object adapter;

    DownloadClickListener(DownloadBookTask task, Book book, String savePath, BookDao loader,
            DownloadController downloadQueueManager, int type, Object adapter) {
        this.task = task;
        this.book = book;
        this.savePath = savePath;
        this.loader = loader;
        this.downloadQueueManager = downloadQueueManager;
        this.type = type;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        DownloadTasks.enqueueDownload(book, savePath, loader, downloadQueueManager, type);
        // An adapter that is not a BaseAdapter, including null, is skipped, because instanceof is
        // false for null.
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }

    }
}
