/*
 * Clears append mode before loading, so the load fetches the newest comments and replaces the list
 * when any arrive.
 */
package com.neusoft.neuchild.sxln.customerview;

class CommentPullRefreshListener implements PullToRefreshView.OnRefreshListener {
        final CommentPopup owner;

        CommentPullRefreshListener(CommentPopup owner) {
            this.owner = owner;
        }

        @Override
        public void onRefresh(PullToRefreshView view) {
            owner.loadingMore = false;
            owner.loadComments();
        }
    }
