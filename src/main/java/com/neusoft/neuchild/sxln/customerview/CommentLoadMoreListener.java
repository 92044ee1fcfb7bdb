/*
 * Sets append mode before loading, so the load asks for the next offset and adds to the existing
 * list.
 */
package com.neusoft.neuchild.sxln.customerview;

class CommentLoadMoreListener extends LoadMoreScrollListener {
        final CommentPopup owner;

        CommentLoadMoreListener(CommentPopup owner) {
            this.owner = owner;
        }

        @Override
        public void onLoadMore() {
            owner.loadingMore = true;
            owner.loadComments();
        }
    }
