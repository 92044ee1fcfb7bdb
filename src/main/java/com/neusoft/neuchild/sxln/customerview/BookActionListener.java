/*
 * Reacts to taps on a cell's NeuProgressBar in a GoodsAdapter grid, with one instance per goods
 * item and cell. A tap while running or waiting passes the goods id to the adapter's
 * resumeDownload and relabels the cell's price view with the pause text. A tap while paused
 * retries the download; on mobile data the retry goes through a dialog wired to
 * DownloadClickListener and RefreshClickListener, which reach back through gridAdapter. A tap on a
 * complete item opens the book for the current user.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.app.Activity;
import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.GoodsLimitFree;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class BookActionListener implements NeuProgressBar.OnStateClickListener {
    /**
     * Left package-visible so the dialog listeners built in onPause can reach the adapter's
     * context, download database and download manager.
     */
    final GoodsAdapter gridAdapter;
    private final GoodsLimitFree goods;
    private final BookItem bookItem;

    BookActionListener(final GoodsAdapter gridAdapter, final GoodsLimitFree goods, final BookItem bookItem) {
        this.gridAdapter = gridAdapter;
        this.goods = goods;
        this.bookItem = bookItem;
    }

    @Override
    public void onInit(final View v) {}

    @Override
    public void onRunning(final View v) {
        this.gridAdapter.resumeDownload(this.goods.getId());

        this.bookItem.getPriceView().setText(this.gridAdapter.context.getString(R.string.str_btn_pause));

    }

    @Override
    public void onPause(final View v) {
        // The book is read from the download database at tap time, so both retry paths use its
        // current record.
        final Book book = this.gridAdapter.downloadDb.getBookById(this.goods.getId());
        // On mobile data a dialog asks before retrying; otherwise the retry starts at once.
        final boolean isMobileNetwork = AppUtils.isMobileNetwork(this.gridAdapter.context.getApplicationContext());
        if (isMobileNetwork) {
            DialogUtils.showExitDialog(new DownloadClickListener(this, book),

            new RefreshClickListener(this), this.gridAdapter.context);

        } else {
            DownloadTasks.retryDownload(book, this.gridAdapter.downloadDb, this.gridAdapter.context.getApplicationContext(),
                    this.gridAdapter.downloadManager);

            this.gridAdapter.notifyDataSetChanged();
        }
        // The click sound plays whether or not the dialog was shown.
        AppUtils.playClickSound(this.gridAdapter.context);
    }

    @Override
    public void onWaiting(final View v) {
        this.gridAdapter.resumeDownload(this.goods.getId());
        this.bookItem.getPriceView().setText(this.gridAdapter.context.getString(R.string.str_btn_pause));
    }

    @Override
    public void onComplete(final View v) {
        final UserDao uu = new UserDao(this.gridAdapter.context);
        final User u = uu.getCurrentUser();
        final BookDao bookdb = new BookDao(this.gridAdapter.context.getApplicationContext());

        // The adapter's context must be an Activity, or this cast throws ClassCastException.
        DownloadTasks.openBook((Activity) this.gridAdapter.context, bookdb.getBookById(this.goods.getId()), bookdb, u);
    }

}
