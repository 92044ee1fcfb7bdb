/*
 * When the send-comment popup reports that a comment was sent, this starts a background reload of
 * the book detail through loadBookInBackground.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.customerview.SendCommentPopup;

class BookDetailRetryCallback implements SendCommentPopup.OnSendListener {
    BookDetailRetryCallback(BookDetailPopup bookDetailPopup) {
        popup = bookDetailPopup;
    }

    final BookDetailPopup popup;

    @Override
    public void onSent() {
        popup.loadBookInBackground();
    }
}
