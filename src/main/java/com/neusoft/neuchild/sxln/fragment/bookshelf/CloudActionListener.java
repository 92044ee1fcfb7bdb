/*
 * Handles the cloud tab's grid actions for BookCloud_Fragment: starting or retrying a download,
 * opening a book and pausing a download. Each action reads and writes download state through
 * fragment.queueDao and hands the transfer work to DownloadTasks or fragment.downloadManager. It
 * then reports progress -1 for the book through sendProgressMessage and fragment.callback, so the
 * views redraw. On a mobile network a retry waits for a confirm dialog built from
 * CloudRetryClickListener or CloudBookOpenClickListener. The selection, drag and removal callbacks
 * are left empty.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.text.TextUtils;
import android.view.View;

import com.neusoft.neuchild.sxln.activity.MainApplication;
import com.neusoft.neuchild.sxln.customerview.MainShelfGridAdapter;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.data.Series;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

final class CloudActionListener implements MainShelfGridAdapter.BookShelfListener {

    @Override
    public void onDownloadToggle(Book book, DownloadQueue queue) {
        // When there is no queue row, the book has never been queued, so it gets a first download.
        // When a row exists, the download is retried instead.
        if (fragment.queueDao.getDownloadQueueByBookId(book.getId()) == null) {
            Series series = book.getSeries();
            // The book's series is stored only if the DAO does not have it yet, so downloading
            // several books from one series adds the series once.
            if (series != null && fragment.queueDao.getSeriesById(series.getId()) == null) {
                fragment.queueDao.insertSeries(series);
            }
            ((MainApplication) fragment.activity.getApplication()).uploadReadProgress(book.getId(),book.getPublisherId(),book.getSeries()==null?-1:book.getSeries().getId());
            DownloadTasks.downloadBook(book, fragment.queueDao, fragment.activity, fragment.downloadManager, true, fragment.adapter, AppUtils.getDownloadType(false));
        } else {
            // On a mobile network the retry runs only if the user confirms. The no-op cancel
            // listener leaves the queue unchanged.
            if ((AppUtils.isMobileNetwork(fragment.activity.getApplicationContext()))) {
                DialogUtils.showExitDialog(new CloudRetryClickListener(this, book),new NoOpClickListener(this), fragment.context);
            } else {
                DownloadTasks.retryDownload(book, fragment.queueDao, fragment.activity.getApplicationContext(), fragment.downloadManager);
            }
        }
        // These notifications run at once, even while a confirm dialog is still open, so the views
        // redraw before the user answers.
        fragment.sendProgressMessage(book.getId(),-1);
        fragment.callback.onCloudRefresh();
        fragment.callback.onCloudProgress(book.getId(), -1);
        AppUtils.playClickSound(fragment.context);
    }

    @Override
    public void onBookOpen(Book book) {
        // The book is reloaded from the DAO, so the queue lookup and openBook use the stored
        // record rather than the grid's copy.
        Book reloadedBook = fragment.queueDao.getBookById(book.getId());
        DownloadQueue queue = fragment.queueDao.getDownloadQueueByBookId(reloadedBook.getId());

        // A retry starts when no queue row exists or its state is neither 1 nor 5. openBook below
        // runs in every case, without waiting for the dialog.
        if (queue == null || (queue.getState() != 1 && queue.getState() != 5)){
            if ((AppUtils.isMobileNetwork(fragment.activity.getApplicationContext()))) {
                DialogUtils.showExitDialog(new CloudBookOpenClickListener(this, reloadedBook),new PlaceholderClickListener(this), fragment.context);
            } else {
                DownloadTasks.retryDownload(reloadedBook, fragment.queueDao, fragment.activity.getApplicationContext(), fragment.downloadManager);
            }
        }
        DownloadTasks.openBook(fragment.activity, reloadedBook, fragment.queueDao, fragment.bookDao.getCurrentUser());
        AppUtils.playClickSound(fragment.context);
    }

    /**
     * 暂停下载
     */
    @Override
    public void onDownloadAction(Book book, DownloadQueue queue) {
        if (book == null){
            return;
        }
        // A queue row must exist for the book. Its type selects the extension and the file path
        // used below.
        DownloadQueue downloadQueue = fragment.queueDao.getDownloadQueueByBookId(book.getId());
        // Only .ygb, .package and .epub downloads are paused through the download manager. Other
        // types go straight to the queue step below.
        if (book.getExtByType(downloadQueue.getType()).equals(".ygb") || book.getExtByType(downloadQueue.getType()).equals(".package") || book.getExtByType(downloadQueue.getType()).equals(".epub")) {
            // An empty stored path means the save path can't be built, so the pause stops with a
            // toast before any state is saved.
            if (TextUtils.isEmpty(book.getFilePathByType(downloadQueue.getType()))) {
                ToastHelper.showToast(fragment.activity.getApplicationContext(),
                        "暂停失败,文件路径丢失", 500);
                return;
            }
            downloadQueue.setState(2);
            fragment.queueDao.saveDownloadQueue(downloadQueue);
            String bookPath = book.getFilePathByType(downloadQueue.getType());
            // The save path is the stored path with its last character replaced by the extension.
            // For example, "books/12_" with ".epub" gives "books/12.epub".
            String savePath = bookPath.substring(0, bookPath.length() - 1) + book.getExtByType(downloadQueue.getType());
            fragment.downloadManager.pauseDownload(book.getId(), savePath);
        }
        // When hasPendingQueue reports nothing pending, processDownloadQueue is called to move the
        // queue on after this pause.
        if(!fragment.hasPendingQueue()){
            fragment.processDownloadQueue();
        }
        fragment.sendProgressMessage(book.getId(), -1);
        fragment.callback.onCloudProgress(book.getId(), -1);
        AppUtils.playClickSound(fragment.context);
    }

    @Override
    public void onAdapterDetached() {
    }

    /**
     * The cloud grid has no selection mode. The count is always 0, and the selection callbacks
     * below do nothing.
     */
    @Override
    public int getSelectedCount() {
        return 0;
    }

    @Override
    public void onItemDeselected(int position) {

    }

    @Override
    public void onItemLongPressed(View view, int position) {

    }

    @Override
    public void onItemSelected(int position) {

    }

    @Override
    public void onSelectionModeChanged(boolean isVisible) {

    }

    @Override
    public void onBookRemoved(Book book) {

    }

    /**
     * The owning cloud fragment. Its DAOs, download manager, callback and handler are used
     * directly.
     */
    final BookCloud_Fragment fragment;

    CloudActionListener(BookCloud_Fragment fragment) {
        this.fragment = fragment;
    }

}
