/*
 * Reacts to taps on a book's download progress bar according to the state the bar reports, working
 * through the shared adapter's context, data manager and download manager. A tap while running or
 * waiting pauses the download task for the goods id and relabels the price view. A tap while
 * paused retries the download, asking first through a dialog when on a mobile network. A tap when
 * complete opens the book for the current user.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.app.Activity;
import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class BookDownloadButtonListener implements NeuProgressBar.OnStateClickListener {
    final StoreRecommendAdapter adapter;

    private final Goods goods;
    private final BookItem item;

    BookDownloadButtonListener(StoreRecommendAdapter adapter, Goods goods, BookItem item) {
        this.adapter = adapter;
        this.goods = goods;
        this.item = item;
    }

    @Override
    public void onInit(View progressBar) {
    }

    @Override
    public void onRunning(View progressBar) {
        // The goods id serves as the download task key here, and as the book key in the lookups
        // below.
        adapter.pauseDownloadTask(goods.getId());
        item.getPriceView().setText(adapter.context.getString(R.string.str_btn_pause));
    }

    @Override
    public void onPause(View progressBar) {
        Book book = adapter.dataManager.getBookById(goods.getId());
        // On a mobile network the retry waits for the dialog: the first listener retries this
        // book's download and the second only redraws the list. Otherwise the download is retried
        // at once and the list is redrawn to show the new state.
        if (AppUtils.isMobileNetwork(adapter.context.getApplicationContext())) {
            DialogUtils.showExitDialog(new BookDownloadRetryClickListener(this, book), new NetworkRetryClickListener(this), adapter.context);
        } else {
            DownloadTasks.retryDownload(book, adapter.dataManager, adapter.context.getApplicationContext(), adapter.downloadManager);
            adapter.notifyDataSetChanged();
        }
        AppUtils.playClickSound(adapter.context);
    }

    @Override
    public void onWaiting(View progressBar) {
        adapter.pauseDownloadTask(goods.getId());
        item.getPriceView().setText(adapter.context.getString(R.string.str_btn_pause));
    }

    @Override
    public void onComplete(View progressBar) {
        User user = new UserDao(adapter.context).getCurrentUser();
        BookDao bookDao = new BookDao(adapter.context.getApplicationContext());
        // The cast means the adapter's context must be an Activity, or this throws
        // ClassCastException.
        DownloadTasks.openBook((Activity) adapter.context, bookDao.getBookById(goods.getId()), bookDao, user);
    }
}
