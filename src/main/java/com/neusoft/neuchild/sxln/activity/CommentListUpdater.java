/*
 * Runs on DialogUtils.handler after CommentLoader fills the popup's comment list. It builds a
 * LoopListAdapter over the list and shows either the list with a footer or the empty-state view,
 * wiring their click listeners. It then sets the adapter and starts loadBookRunnable on a new
 * thread.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.LoopListAdapter;

/**
 * 更新评论图文列表。
 *
 */
class CommentListUpdater implements Runnable {

    final CommentLoader owner;

    CommentListUpdater(final CommentLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A fresh adapter is built on each run, so reloaded comments replace the old ones.
        owner.owner.commentAdapter = new LoopListAdapter<>(owner.owner.comments);
        owner.owner.commentAdapter.setViewFactory(owner.owner.commentAdapterListener);
        owner.owner.commentAdapter.setItemsEnabled(true);
        if (owner.owner.comments.size() > 0) {
            owner.owner.commentListView.setVisibility(View.VISIBLE);
            owner.owner.commentGoView.setVisibility(View.GONE);
            // The footer is inflated only once; later runs reuse the stored commentFooter instead
            // of adding a second one.
            if(owner.owner.commentListView.getFooterViewsCount() == 0){
                owner.owner.commentFooter = LayoutInflater.from(owner.owner.context).inflate(R.layout.listview_footer, null);
                owner.owner.commentListView.addFooterView(owner.owner.commentFooter);
            }

            ((TextView) owner.owner.commentFooter.findViewById(R.id.tv_send_comment)).setOnClickListener(new BookDetailOuterClickListener(this));
            final TextView commentMoreView = (TextView) owner.owner.commentFooter.findViewById(R.id.tv_comment_more);
            // CommentLoader asks for at most 5 comments, so fewer than 5 hides the "more" link and
            // exactly 5 shows it.
            if (owner.owner.comments.size() < 5) {
                commentMoreView.setVisibility(View.GONE);
            } else {
                commentMoreView.setVisibility(View.VISIBLE);
            }
            commentMoreView.setOnClickListener(new CommentMoreClickListener(this));
        } else {
            owner.owner.commentListView.setVisibility(View.GONE);
            owner.owner.commentGoView.setVisibility(View.VISIBLE);
            // With no comments, the empty-state view itself becomes the way to send one.
            owner.owner.commentGoView.setOnClickListener(new SendCommentClickListener(this));
        }
        owner.owner.commentListView.setAdapter(owner.owner.commentAdapter);
        // The book load starts only after the comment views are set up, chaining the two loads.
        new Thread(owner.owner.loadBookRunnable).start();
    }
}
