/*
 * Forwards a click, with the clicked view, to sendComment on the object two owner links above the
 * CommentListUpdater.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

class BookDetailOuterClickListener implements View.OnClickListener {
    BookDetailOuterClickListener(CommentListUpdater updater) {
        outer = updater;
    }

    final CommentListUpdater outer;

    @Override
    public void onClick(View v) {
        outer.owner.owner.sendComment(v);
    }
}
