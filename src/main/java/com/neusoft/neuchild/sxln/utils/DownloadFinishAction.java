/*
 * Callback that downloadIfNeeded hands to checkFileThenRun when a book's type-12 queue row meets a
 * request for another type. onFinished first calls cancelDownload with type 12, which pauses and
 * deletes the book's rows and clears its type-12 files, and then starts the requested download
 * through startBookDownload.
 */
package com.neusoft.neuchild.sxln.utils;

import android.content.Context;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.storage.BookDao;

class DownloadFinishAction implements DownloadTasks.OnFinishCallback {

    private final Context context;
    private final BookDao bookDao;
    private final DownloadController downloadController;
    private final Book book;
    private final int userId;
    private final BookStoreClient client;
    private final int downloadType;

    DownloadFinishAction(Context context, BookDao bookDao,
            DownloadController downloadController, Book book, int type,
            BookStoreClient client, int downloadType) {
        this.context = context;
        this.bookDao = bookDao;
        this.downloadController = downloadController;
        this.book = book;
        // The constructor's type argument is stored here and reaches cancelDownload as the user
        // id, where -1 skips bookmark removal.
        this.userId = type;
        this.client = client;
        this.downloadType = downloadType;
    }

    @Override
    public void onFinished() {
        DownloadTasks.cancelDownload(context, bookDao, downloadController, book, userId, 12);
        DownloadTasks.startBookDownload(client, context, book, bookDao, downloadController, downloadType);
    }
}
