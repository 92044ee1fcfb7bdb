/*
 * Loads hot tags on a background thread into a fresh history list and dismisses the wait dialog.
 * It then posts the UI step: it builds the tag adapter on a zero result and hides the first
 * tag-layout child otherwise.
 */
package com.neusoft.neuchild.sxln.activity;

import java.util.ArrayList;

import com.neusoft.neuchild.sxln.utils.DialogUtils;

class BookSearchTagLoader extends Thread {

    final BookSearchActivity activity;

    BookSearchTagLoader(BookSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {

        activity.historyList = new ArrayList<>();
        if (activity.bookLoader.loadHotTags(activity.historyList) == 0) {
            DialogUtils.dismissWaitDialog();
            DialogUtils.handler.post(new BookSearchTagAdapterUpdater(this));
        }
        else {
            DialogUtils.dismissWaitDialog();
            DialogUtils.handler.post(new BookSearchEmptyHider(this));
        }
    }
}
