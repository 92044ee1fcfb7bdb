/*
 * Builds or reuses the row view for one comment in the popup list. A new row is inflated with a
 * CommentViewHolder as its tag, and a reused row gets its holder back from the tag, so each row's
 * views are looked up only once. The row shows the user name, rating, creation date and text of
 * the comment at the given index.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.CommentModel;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class CommentViewProvider implements LoopListAdapter.ViewFactory {
        final CommentPopup owner;

        CommentViewProvider(CommentPopup owner) {
            this.owner = owner;
        }

        @Override
        public View createView(int index, View reusedView) {
            CommentPopup.CommentViewHolder holder;
            View view = reusedView;
            if (view == null) {
                view = View.inflate(owner.context, R.layout.bookdetail_comment_list_item, null);
                holder = new CommentPopup.CommentViewHolder();
                holder.userName = (TextView) view.findViewById(R.id.user_name);
                holder.ratingBar = (RatingBar) view.findViewById(R.id.comment_ratingbar);
                holder.time = (TextView) view.findViewById(R.id.creation_time);
                holder.content = (TextView) view.findViewById(R.id.comment);

                view.setTag(holder);
            } else {
                holder = (CommentPopup.CommentViewHolder) view.getTag();
            }
            // The index reads the popup's comments list directly, so it must be within that list's
            // current size.
            CommentModel model = owner.comments.get(index);
            holder.userName.setText(model.user_name);

            // A null score or the literal text "null" clears the rating. Any other text
            // must parse as a float, or parseFloat throws NumberFormatException.
            if (model.score != null && !model.score.equals("null")) {
                holder.ratingBar.setRating(Float.parseFloat(model.score));
            } else {
                holder.ratingBar.setRating(0f);
            }
            // The creation time is formatted with the pattern "MM-dd", so only month and day are
            // shown.
            holder.time.setText(AppUtils.formatDate(model.creation_time, "MM-dd"));
            holder.content.setText(model.comment);

            return view;
        }
    }
