/*
 * Reacts to taps on a book's download progress bar according to the bar's state, and forwards each
 * action to the shared BookDetailPopup. A tap while running or waiting pauses the download. A tap
 * while paused resumes it, but on a mobile network it first shows a confirmation dialog. A tap
 * when complete opens the book for the current user. Every handler except onInit plays the click
 * sound, and the running, waiting and paused handlers then redraw the bar through updateProgress.
 */
package com.neusoft.neuchild.sxln.activity;

import android.app.Activity;
import android.view.View;

import com.neusoft.neuchild.sxln.customerview.NeuProgressBar;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class BookDetailButtonListener implements NeuProgressBar.OnStateClickListener {
    BookDetailButtonListener(BookDetailPopup bookDetailPopup) {
        popup = bookDetailPopup;
    }

    final BookDetailPopup popup;

    @Override
    public void onInit(View view) {

    }

    @Override
    public void onRunning(View view) {
        AppUtils.playClickSound(popup.context);
        popup.pauseDownload();
        popup.updateProgress((NeuProgressBar) view);
    }

    @Override
    public void onWaiting(View view) {
        AppUtils.playClickSound(popup.context);
        popup.pauseDownload();
        popup.updateProgress((NeuProgressBar) view);
    }

    @Override
    public void onPause(View view) {
        // The book is read once, before the branch, so the dialog's confirm listener and the
        // direct retry both get the same record.
        final Book book = popup.bookDao.getBookById(popup.bookId);
        if (AppUtils.isMobileNetwork(popup.context.getApplicationContext())) {
            DialogUtils.showExitDialog(new BookSearchBookClickListener(this, book),
                    new NoOpClickListener(this),
                    popup.context);
        } else {
            DownloadTasks.retryDownload(book,
                    popup.bookDao, popup.context.getApplicationContext(),
                    popup.downloadManager);
        }
        popup.updateProgress((NeuProgressBar) view);
        AppUtils.playClickSound(popup.context);
    }

    @Override
    public void onComplete(View view) {
        AppUtils.playClickSound(popup.context);
        // Unlike the other handlers, this one builds its own DAOs: the user comes from a new
        // UserDao and the book from a new BookDao on the application context. Both are then handed
        // to openBook.
        UserDao userDao = new UserDao(popup.context);
        User user = userDao.getCurrentUser();
        BookDao bookDao = new BookDao(
                popup.context.getApplicationContext());
        Book book = bookDao.getBookById(popup.bookId);
        DownloadTasks.openBook((Activity) popup.context, book, bookDao, user);
    }
}
