/*
 * Fetches up to five comments for the popup's book and user from the online update manager. It
 * stores them on the popup and then posts CommentListUpdater to rebuild the list.
 */
package com.neusoft.neuchild.sxln.activity;

import java.util.HashMap;
import java.util.Map;

import com.neusoft.neuchild.sxln.utils.DialogUtils;

/**
 * 获取评论图文的信息。
 */
class CommentLoader implements Runnable {

    final BookDetailPopup owner;

    CommentLoader(final BookDetailPopup owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        final Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("user", owner.user.getUserId() + "");
        extraParams.put("goods", owner.bookId + "");
        extraParams.put("limit", "5");
        // The result replaces the popup's list before the updater is posted, so the updater always
        // sees this load.
        owner.comments = owner.onlineUpdateManager.loadComments(extraParams);
        DialogUtils.handler.post(new CommentListUpdater(this));
    }
}
