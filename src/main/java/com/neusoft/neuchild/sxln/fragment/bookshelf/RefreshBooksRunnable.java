/*
 * Attaches the cloud fragment's download listener and, when no books are loaded yet, starts
 * fetching them.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import com.neusoft.neuchild.sxln.utils.DialogUtils;

final class RefreshBooksRunnable implements Runnable {
    final BookCloud_Fragment fragment;

    RefreshBooksRunnable(BookCloud_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.downloadManager.setDownloadListener(fragment.downloadListener);

        // Only an empty list triggers a fetch: a loading dialog is shown and loadCloudBooks runs
        // on a new thread. Refreshing a list that already has books just re-attaches the listener.
        if (fragment.books.size() <= 0) {
            DialogUtils.showLoadingDialog(fragment.context);

            Thread loadThread = new Thread(new StartLoadRunnable(this));
            loadThread.start();
        }
    }
}
