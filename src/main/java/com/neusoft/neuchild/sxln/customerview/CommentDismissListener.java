/*
 * Reloads the owning popup's comments when told that a comment was sent, keeping the popup's
 * current load mode.
 */
package com.neusoft.neuchild.sxln.customerview;

class CommentDismissListener implements SendCommentPopup.OnSendListener {
        final CommentPopup owner;

        CommentDismissListener(CommentPopup owner) {
            this.owner = owner;
        }

        @Override
        public void onSent() {
            owner.loadComments();
        }
    }
