/*
 * Runnable that moves the held list or grid back to its first item by selecting position 0.
 */
package com.neusoft.neuchild.sxln.utils;

import android.widget.AbsListView;

class ScrollToTopRunnable implements Runnable {
    private final AbsListView view;

    ScrollToTopRunnable(AbsListView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.setSelection(0);
    }
}
