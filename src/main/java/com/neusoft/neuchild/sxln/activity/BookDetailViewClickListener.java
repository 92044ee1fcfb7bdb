/*
 * Passes the tapped view to the popup's sendComment, as BookDetailTapClickListener also does.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

/**
 * 发表评论图文的监听器。
 */
class BookDetailViewClickListener implements View.OnClickListener {

    final BookDetailPopup owner;

    BookDetailViewClickListener(final BookDetailPopup bookDetailPopup) {
        owner = bookDetailPopup;
    }

    @Override
    public void onClick(final View v) {
        owner.sendComment(v);
    }
}
