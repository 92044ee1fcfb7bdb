package com.neusoft.neuchild.sxln.customerview;

import com.neusoft.neuchild.sxln.data.CommentModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches up to 40 comments for the current user and goods, off the main thread.
 */
class CommentLoadRunnable implements Runnable {
        final CommentPopup owner;

        CommentLoadRunnable(CommentPopup owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            Map<String, String> parameter = new HashMap<String, String>();
            parameter.put("user", owner.user);
            parameter.put("goods", owner.goods);
            parameter.put("limit", "40");

            // Loading more asks for the next offset of the list as it stood at the stored
            // timestamp; a refresh asks for the newest. A failure reading the timestamp is
            // ignored, and the request then goes out without one.
            try {
                if (owner.loadingMore) {
                    parameter.put("offset", String.valueOf(owner.comments.size()));
                    parameter.put("timestamp", owner.timeStampStore.getString("commentTimeStamp"));
                }
            } catch (Exception e) {
            }

            List<CommentModel> newComments = new ArrayList<CommentModel>();
            newComments = owner.commentService.loadComments(parameter);
            // When loading more, results are appended; either way the list is redrawn.
            if (owner.loadingMore) {
                owner.comments.addAll(newComments);
            } else {
                // A refresh that returns nothing keeps the old list instead of clearing it.
                if (newComments.size() > 0) {
                    owner.comments = newComments;
                }
            }
            owner.handler.post(new CommentUpdateRunnable(this));
        }
    }
