/*
 * Closes the startup web overlay by hiding its container and the keyboard; the web view itself
 * keeps its loaded page.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class BookStoreShareCloseClickListener implements android.view.View.OnClickListener {

    final BookStoreShareRunnable runnable;

    BookStoreShareCloseClickListener(BookStoreShareRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        AppUtils.hideSoftKeyboard(runnable.thread.activity.context);
        runnable.thread.activity.webContainer.setVisibility(View.GONE);
    }
}
