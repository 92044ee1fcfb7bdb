/*
 * Adjusts the comment area after PurchaseStateLoader has stored the book's state in the popup's
 * counter.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.neusoft.neuchild.sxln.R;

/**
 * 调整评论图文的尺寸与状态。
 */
class CommentViewUpdater implements Runnable {

    final PurchaseStateLoader owner;

    CommentViewUpdater(final PurchaseStateLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // With counter 0 and some comments, the footer's send link is hidden. With no comments,
        // the empty view shrinks to wrap its content (width -2), shows the no-comment text and is
        // disabled.
        if (owner.owner.counter == 0) {
            if (owner.owner.comments.size() > 0) {
                owner.owner.commentFooter.findViewById(R.id.tv_send_comment).setVisibility(View.GONE);
            } else {
                ((LinearLayout.LayoutParams) owner.owner.commentGoView.getLayoutParams()).width = -2;
                owner.owner.commentGoView.setText(owner.owner.context.getResources().getString(R.string.no_comment));
                owner.owner.commentGoView.setEnabled(false);
            }
        } else if (owner.owner.comments.size() == 0) {
            // A nonzero counter with no comments swaps in the my-comment background.
            owner.owner.commentGoView.setBackgroundResource(R.drawable.img_mycomment);
        }
    }
}
