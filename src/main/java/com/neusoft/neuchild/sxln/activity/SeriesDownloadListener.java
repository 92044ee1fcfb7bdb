/*
 * Reacts to actions on the series book grid: opening a book, pausing and resuming downloads, and
 * entering delete mode. On a mobile network, starting or resuming a download goes through a
 * confirmation dialog whose buttons are small listener classes holding this object; on other
 * networks the download is retried directly. Pause and resume both end by posting progress -1 and
 * broadcasting RefreshCloudData for the book. Several callbacks are empty, and getCheckedCount
 * returns 0.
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

/**
 * 图书列表的事件响应监听器
 */
class SeriesDownloadListener implements BookShelfGridAdapter.BookShelfActionListener {
    SeriesDownloadListener(SeriesDialogForPadActivity activity) {
        this.activity = activity;
    }

    final SeriesDialogForPadActivity activity;

    @Override
    public void onBookClick(Book book) {
        // The book is reloaded from the data store by id, and that stored record is the one
        // downloaded and opened below.
        book = activity.dataStore.getBookById(book.getId());
        DownloadQueue downloadQueue = activity.dataStore.getDownloadQueueByBookId(book.getId());
        // 1 and 5 are the queue states in which the download is already handled
        if (downloadQueue == null || downloadQueue.getState() != 1 && downloadQueue.getState() != 5) {
            // On a mobile network the user is asked first: ResumeDownloadListener retries on
            // confirm, and RefreshOnlyListener only redraws.
            if (AppUtils.isMobileNetwork(activity.getApplicationContext())) {
                DialogUtils.showExitDialog(
                        new ResumeDownloadListener(this, book),
                        new RefreshOnlyListener(this), activity);
            } else {
                DownloadTasks.retryDownload(book, activity.dataStore, activity.getApplicationContext(), activity.downloadManager);
                activity.adapter.notifyDataSetChanged();
            }

        }
        // openBook runs whether a download was just started, is waiting on the dialog, or was
        // already handled.
        DownloadTasks.openBook(activity, book, activity.dataStore, activity.userManager.getCurrentUser());
    }

    @SuppressLint("InflateParams")
    @Override
    public void onItemCoverClick(int position) {
    }

    @Override
    public void onBookDownloadClick(Book book, DownloadQueue downloadQueue) {
        // Pausing applies only to .ygb, .package and .epub files; other types skip straight to the
        // queue check and progress reset.
        if (book.getExtByType(downloadQueue.getType()).equals(".ygb") || book.getExtByType(downloadQueue.getType()).equals(".package") || book.getExtByType(downloadQueue.getType()).equals(".epub")) {
            if (TextUtils.isEmpty(book.getFilePathByType(downloadQueue.getType()))) {
                ToastHelper.showToast(activity.getApplicationContext(), "暂停失败,文件路径丢失", 500);
                return;
            } else {
                // 停止没下完的文件下载
                downloadQueue.setState(2);
                activity.dataStore.saveDownloadQueue(downloadQueue);
                activity.dataStore.updateQueueState(4);
                activity.dataStore.refreshDownloadQueue();
                // replace the last character of the temporary path with the real extension
                String rarFileName = book.getFilePathByType(downloadQueue.getType()).substring(0, book.getFilePathByType(downloadQueue.getType()).length() - 1) + book.getExtByType(downloadQueue.getType());
                activity.downloadManager.pauseDownload(book.getId(), rarFileName);
            }
        }
        // After the pause, the activity starts the next download if nothing else is queued; this
        // also runs for file types that were not paused.
        if (!activity.hasQueuedDownload()) {
            activity.startNextDownload();
        }
        // Progress -1 is posted for the book, and the broadcast carries its id as bookId.
        activity.postProgress(book.getId(), -1);
        Intent sendIntent = new Intent("RefreshCloudData");
        sendIntent.putExtra("bookId", book.getId());
        activity.sendBroadcast(sendIntent);
    }

    @Override
    public void onBookDelete(Book book) {

    }

    @Override
    public void onBookDownloadResume(Book book, DownloadQueue downloadQueue) {
        // 恢复下载
        if (AppUtils.isMobileNetwork(activity.getApplicationContext())) {
            // On a mobile network, resuming waits for the dialog: RetryDownloadListener retries,
            // and CancelRetryListener only redraws.
            DialogUtils.showExitDialog(
                    new RetryDownloadListener(this, book),
                    new CancelRetryListener(this), activity);
        } else {
            DownloadTasks.retryDownload(book, activity.dataStore, activity.getApplicationContext(), activity.downloadManager);
            activity.adapter.notifyDataSetChanged();
        }
        // Progress -1 and the broadcast are sent at once, even while the dialog is still waiting
        // for an answer.
        activity.postProgress(book.getId(), -1);
        Intent sendIntent = new Intent("RefreshCloudData");
        sendIntent.putExtra("bookId", book.getId());
        activity.sendBroadcast(sendIntent);
    }

    @Override
    public void onSelectionCountChanged(int count) {
    }

    @Override
    public int getCheckedCount() {
        return 0;
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // A long press on any item opens the delete area, enables delete-all and sets deleteMode,
        // which RetryLoadClickListener checks before hiding the view area.
        activity.deleteArea.setVisibility(View.VISIBLE);
        activity.deleteAllButton.setEnabled(true);
        activity.deleteMode = true;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onSelectionModeChanged(boolean isSelectionModeEnabled) {
        if (isSelectionModeEnabled) {
            activity.deleteAllButton.setEnabled(true);
        } else {
            activity.deleteAllButton.setEnabled(false);
        }
    }
}
