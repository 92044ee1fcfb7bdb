/*
 * Starts, updates and restarts book downloads, and reports the results on the main thread. Each
 * public entry point goes through startDownload or startDownloadTask. These read the book's
 * download queue record from BookDao and may start an update check on a new thread. They end in
 * openBook, which saves the book, uploads read progress and hands the book to DownloadTasks.
 * Results, toasts and adapter refreshes all go through a handler on the main looper.
 */
package com.neusoft.neuchild.sxln.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.MainApplication;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.BookPackage;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;

import java.util.List;

/**
 * 下载书
 *
 */
public class BookDownloader {
    BookStoreClient onlineUpdater;
    BookDao bookStore;
    Context context;
    DownloadController downloadManager;
    User user;
    // 下载状态变化时刷新的列表适配器
    BaseAdapter adapter;

    // 结果监听器
    PurchaseHelper.OnPurchaseListener listener;

    // 进度回调
    private ProgressListener callback;

    // 消息处理events
    private Handler handler = new DownloadHandler(this, Looper.getMainLooper());

    /**
     * The context is cast to Activity and its application to MainApplication, so any other context
     * throws ClassCastException here. The current user is read once and used for every later call.
     */
    public BookDownloader(Context context, BaseAdapter adapter,
            ProgressListener callback) {
        this.context = context;
        this.user = new UserDao(context).getCurrentUser();
        this.onlineUpdater = new BookStoreClient(context);
        this.bookStore = new BookDao(context);
        this.adapter = adapter;
        this.downloadManager = ((MainApplication) ((Activity) context)
                .getApplication()).getDownloadManager();
        this.callback = callback;
    }

    public void setListener(PurchaseHelper.OnPurchaseListener listener) {
        this.listener = listener;
    }

    // 下载整个书包
    public void downloadPackage(BookPackage bookPackage) {
        // Each book is passed on with AppUtils.getDownloadType(false); no result message is sent
        // and the adapter is not refreshed.
        List<Book> bookList = bookPackage.getBooks();
        for (int i = 0; i < bookList.size(); i++) {
            Book vo = bookList.get(i);
            DownloadTasks.downloadIfNeeded(vo , bookStore,
                    this.onlineUpdater, context.getApplicationContext(),
                    this.downloadManager,
                    AppUtils.getDownloadType(false),
                    this.user.getUserId());
        }
    }

    public void download(Book book) {
        startDownload(book, 0);
    }

    public void update(Book book) {
        startDownload(book, 1);
    }

    // 重新下载
    public void redownload(Book book) {
        // Type 12 makes startDownloadTask skip the file check and call openBook directly with that
        // type.
        startDownloadTask(book, 12, false);
    }

    private void startDownload(Book book, int option) {
        AppUtils.createDirectory(AppUtils.DOWNLOAD_DIR);
        DownloadQueue download = bookStore.getDownloadQueueByBookId(book.getId());
        boolean needRefreshList = false;
        boolean isFailed = false;

        if (option == 1) { // 当更新下载时，表示列表需要刷新;当续点下载时表示列表不需要刷新
            needRefreshList = true;
        }
        // A missing record or state 0 always starts a task. Otherwise only a record of type 12
        // starts one, with the file check on. For example, option 0 with a nonzero state and type
        // 0 starts nothing and only refreshes the list.
        if (download == null || download.getState() == 0) {
            needRefreshList = true;
        } else if (download.getType() == 12) {
            isFailed = true;
        }

        if (needRefreshList || isFailed) {
            startDownloadTask(book, AppUtils.getDownloadType(false), isFailed);
            // The listener gets onResult(0, null) here; openBook later sends arg1 1 with the type
            // under the key TYPE.
            handler.sendMessage(handler.obtainMessage(1000, 0, -1, null));
        }
        // 刷新列表
        handler.post(new DataSetNotifier(this));
    }

    private void startDownloadTask(Book book, int type,
            boolean isCheckFileMissed) {
        if (!AppUtils.isSdCardAvailable()) {
            showMessage(R.string.no_sdcard);
            return;
        }
        // The record is read again because redownload reaches this method without going through
        // startDownload.
        DownloadQueue queue = bookStore.getDownloadQueueByBookId(book.getId());
        if (queue == null || queue.getState() == 0) {
            this.checkUpdate(book.getId());
        }
        Book bookvo = bookStore.getBookById(book.getId());
        // With the check on and a type other than 12, the book is opened only after DownloadTasks
        // checks its local file, through BookOpenCallback.
        if (type == 12 || !isCheckFileMissed) {
            openBook(book, type);
        } else {
            DownloadTasks.checkFileThenRun(bookvo.getFilePathLocal(), new BookOpenCallback(this, bookvo, book));
        }
    }

    // 保存书并开始下载
    final void openBook(Book book, int type) {
        bookStore.saveBook(book);
        MainApplication mainApplication = (MainApplication)context.getApplicationContext();
        // A book with no series sends -1 as the series id.
        mainApplication.uploadReadProgress(book.getId(), book.getPublisherId(), book.getSeries() == null ? -1 : book.getSeries().getId());
        // 下载
        DownloadTasks.downloadBookWithListener(book, this.bookStore,
                this.context.getApplicationContext(), this.downloadManager, true,
                this.adapter, type, this.callback);

        Bundle data = new Bundle();
        data.putInt("TYPE", type);
        handler.sendMessage(handler.obtainMessage(1000, 1, -1, data));
    }

    private void checkUpdate(int bookId) {
        // Running on its own thread keeps updateBookNum off the caller's thread.
        new Thread(new UpdateCheckTask(this, bookId)).start();
    }

    private void showMessage(int strId) {
        String msg = context.getString(strId);
        showToast(msg);
    }

    private void showToast(String str) {
        // DownloadHandler turns message 23 into a long toast on the main thread.
        handler.sendMessage(handler.obtainMessage(23, str));
    }
}
