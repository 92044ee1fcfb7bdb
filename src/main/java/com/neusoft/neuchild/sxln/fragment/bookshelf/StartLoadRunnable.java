/*
 * The body of the background thread that RefreshBooksRunnable starts. It runs loadCloudBooks off
 * the UI thread.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

final class StartLoadRunnable implements Runnable {
    final RefreshBooksRunnable owner;

    StartLoadRunnable(RefreshBooksRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.loadCloudBooks();
    }
}
