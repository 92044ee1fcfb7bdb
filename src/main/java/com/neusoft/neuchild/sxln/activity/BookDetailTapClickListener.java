/*
 * Forwards a tap to the popup's sendComment with the tapped view, behaving the same as
 * BookDetailViewClickListener.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

/**
 * 提交评论图文。
 */
class BookDetailTapClickListener implements View.OnClickListener {

    final BookDetailPopup owner;

    BookDetailTapClickListener(final BookDetailPopup bookDetailPopup) {
        owner = bookDetailPopup;
    }

    @Override
    public void onClick(final View v) {
        owner.sendComment(v);
    }
}
