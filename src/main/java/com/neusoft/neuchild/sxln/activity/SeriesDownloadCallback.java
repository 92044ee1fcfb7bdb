/*
 * Connects the series shelf grid's actions to SeriesDialogActivity: pausing and resuming
 * downloads, opening books, and entering delete mode. It writes download-queue state through the
 * activity's bookDao and drives the activity's download manager. After download actions it sends a
 * progress update to the activity, and in some paths also a RefreshCloudData broadcast. On a
 * mobile network, resuming or opening a book goes through DialogUtils.showExitDialog, whose
 * listeners either retry the download or only redraw the grid. Several callbacks have empty
 * bodies.
 */
package com.neusoft.neuchild.sxln.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.neusoft.neuchild.sxln.customerview.BookShelfGridAdapter;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class SeriesDownloadCallback implements BookShelfGridAdapter.BookShelfActionListener {
    final SeriesDialogActivity owner;

    SeriesDownloadCallback(SeriesDialogActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSelectionCountChanged(int count) {
    }

    @Override
    public void onBookDownloadClick(Book book, DownloadQueue downloadQueue) {
        // Only .ygb, .package and .epub files for this queue type are paused. Other types go
        // straight to the download check below.
        if (book.getExtByType(downloadQueue.getType()).equals(".ygb") || book.getExtByType(downloadQueue.getType()).equals(".package") || book.getExtByType(downloadQueue.getType()).equals(".epub")) {
            // An empty file path stops here with a toast, before any queue state is changed.
            if (TextUtils.isEmpty(book.getFilePathByType(downloadQueue.getType()))) {
                ToastHelper.showToast(owner.getApplicationContext(), "暂停失败,文件路径丢失", 500);
                return;
            }

            downloadQueue.setState(2);
            owner.bookDao.saveDownloadQueue(downloadQueue);
            owner.bookDao.updateQueueState(4);
            owner.bookDao.refreshDownloadQueue();
            // The pause path is the stored path minus its last character, plus the extension.
            // Example: a stored path "/books/12/a_" with ".epub" becomes "/books/12/a.epub".
            String dowloadFilePath = book.getFilePathByType(downloadQueue.getType()).substring(0, book.getFilePathByType(downloadQueue.getType()).length() - 1) + book.getExtByType(downloadQueue.getType());
            owner.downloadManager.pauseDownload(book.getId(), dowloadFilePath);
            Intent intent = new Intent("RefreshCloudData");
            intent.putExtra("bookId", book.getId());
            owner.sendBroadcast(intent);
        }

        // Whether or not a pause happened, the next queued download starts if nothing is
        // downloading, and the book's item is updated with -1.
        if (!owner.hasDownloadingBook()) {
            owner.startNextDownload();
        }
        owner.sendUpdateMessage(book.getId(), -1);
    }

    @Override
    public int getCheckedCount() {
        return 0;
    }

    @Override
    public void onBookDelete(Book book) {
    }

    @Override
    public void onBookDownloadResume(Book book, DownloadQueue downloadQueue) {

        // On a mobile network the download restarts only through the dialog's
        // RetryBookClickListener. Otherwise it restarts at once.
        if (AppUtils.isMobileNetwork(owner.getApplicationContext())) {
            DialogUtils.showExitDialog(new RetryBookClickListener(this, book), new RefreshClickListener(this), owner);

        } else {

            DownloadTasks.retryDownload(book, owner.bookDao, owner.getApplicationContext(), owner.downloadManager);
            owner.shelfAdapter.notifyDataSetChanged();
        }
        // These run right away, even while the dialog is still open, so the update and broadcast
        // can come before the retry.
        owner.sendUpdateMessage(book.getId(), -1);
        Intent intent = new Intent("RefreshCloudData");
        intent.putExtra("bookId", book.getId());
        owner.sendBroadcast(intent);

    }


    @SuppressLint("InflateParams")
    @Override
    public void onItemCoverClick(int position) {
    }

    @Override
    public void onBookClick(Book book) {
        // The book is reloaded by id from bookDao, so the stored copy, not the grid's copy, is
        // used for the queue lookup and for opening.
        Book asyncBook = owner.bookDao.getBookById(book.getId());

        DownloadQueue queue = owner.bookDao.getDownloadQueueByBookId(asyncBook.getId());
        // A download is retried when there is no queue entry or its state is neither 1 nor 5.
        // Entries in state 1 or 5 are left alone.
        if (queue == null || (queue.getState() != 1 && queue.getState() != 5)) {
            if(AppUtils.isMobileNetwork(owner.getApplicationContext())) {
                DialogUtils.showExitDialog(new RetryDownloadClickListener(this, asyncBook), new ReloadClickListener(this), owner);
            }else {
                DownloadTasks.retryDownload(asyncBook, owner.bookDao, owner.getApplicationContext(), owner.downloadManager);
                owner.shelfAdapter.notifyDataSetChanged();
            }
        }

        // openBook is called in every case, including right after a retry started or while the
        // network dialog is still showing.
        DownloadTasks.openBook(owner, asyncBook, owner.bookDao, owner.userDao.getCurrentUser());
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onItemLongClick(View v, int position) {
        // A long press enters delete mode: it shows the delete area, enables delete-all and sets
        // isDeleteMode, which makes ReloadIfIdleClickListener ignore clicks.
        owner.deleteArea.setVisibility(View.VISIBLE);
        owner.deleteAllButton.setEnabled(true);
        owner.isDeleteMode = true;
    }

    @Override
    public void onSelectionModeChanged(boolean isLongClick) {
        // The delete-all button's enabled state follows isLongClick.
        if (isLongClick) {
            owner.deleteAllButton.setEnabled(true);
        } else {
            owner.deleteAllButton.setEnabled(false);
        }
    }
}
