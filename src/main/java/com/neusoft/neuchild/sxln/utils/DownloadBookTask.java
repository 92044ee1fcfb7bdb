/*
 * Runnable that shows the exit dialog on the current activity and wires its two buttons. One
 * button starts the download through DownloadTasks.enqueueDownload, and the other only records the
 * book in the stored download queue. Both listeners get the same book, type, loader and adapter
 * this task was built with, and each refreshes the adapter when it is a BaseAdapter.
 */
package com.neusoft.neuchild.sxln.utils;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;
import com.neusoft.neuchild.sxln.storage.BookDao;

class DownloadBookTask implements Runnable {
    private final Book book;
    private final String savePath;
    private final BookDao loader;
    private final DownloadController downloadQueueManager;
    private final int type;
    private final Object adapter;

    DownloadBookTask(Book book, String savePath, BookDao loader, DownloadController downloadQueueManager, int type, Object adapter) {
        this.book = book;
        this.savePath = savePath;
        this.loader = loader;
        this.downloadQueueManager = downloadQueueManager;
        this.type = type;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        DialogUtils.showExitDialog(new DownloadClickListener(this, book, savePath, loader, downloadQueueManager, type,
                adapter), new QueueDownloadClickListener(this, book, type, loader, adapter),
                DialogUtils.getCurrentActivity());
    }

}
