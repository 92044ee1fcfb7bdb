/*
 * Sets the series-books text to opaque white (ARGB -1 is 0xFFFFFFFF), as a Runnable the tab page
 * listener can post.
 */
package com.neusoft.neuchild.sxln.activity;

class BookShelfTextColorRunnable implements Runnable {

    final BookShelfAndCloudActivity.TabPageChangeListener tabListener;

    BookShelfTextColorRunnable(BookShelfAndCloudActivity.TabPageChangeListener tabListener) {
        super();
        this.tabListener = tabListener;
    }

    @Override
    public void run() {
        tabListener.activity.seriesBooksText.setTextColor(-1);
    }
}
