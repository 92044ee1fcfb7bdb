/*
 * Builds each row of the book detail comment list for a LoopListAdapter. It fills the user name,
 * rating, formatted date and comment text from the entry of popup.comments at the given position.
 * It uses the view-holder pattern: a new row is inflated and its child views are cached in a
 * CommentViewHolder stored as the row's tag, and a recycled convertView reuses that tag.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.LoopListAdapter;
import com.neusoft.neuchild.sxln.data.CommentModel;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class CommentListAdapter implements LoopListAdapter.ViewFactory {
    CommentListAdapter(BookDetailPopup bookDetailPopup) {
        popup = bookDetailPopup;
    }

    final BookDetailPopup popup;

    @Override
    public View createView(int position, View convertView) {
        BookDetailPopup.CommentViewHolder holder;
        // A null convertView means there is no row to recycle. Otherwise its tag must be the
        // CommentViewHolder set by this branch, or the cast fails.
        if (convertView == null) {
            convertView = View.inflate(popup.context,
                    R.layout.bookdetail_comment_list_item,
                    null);
            holder = new BookDetailPopup.CommentViewHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.user_name);
            holder.ratingBar = (RatingBar) convertView
                    .findViewById(R.id.comment_ratingbar);
            // Despite the field names, contentView holds the creation_time view and timeView holds
            // the comment view. This matches what is written into each below.
            holder.contentView = (TextView) convertView
                    .findViewById(R.id.creation_time);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.comment);
            convertView.setTag(holder);
        } else {
            holder = (BookDetailPopup.CommentViewHolder) convertView
                    .getTag();
        }
        // position goes straight to popup.comments.get, with no bounds check here.
        CommentModel comment = popup.comments
                .get(position);
        holder.nameView.setText(comment.user_name);
        // Score may be null or the literal "null". Then the rating is cleared to zero, so a reused
        // row shows an empty rating. Non-numeric text throws NumberFormatException.
        if (comment.score != null && !comment.score.equals("null")) {
            float rating = Float.parseFloat(comment.score);
            holder.ratingBar.setRating(rating);
        } else {
            holder.ratingBar.setRating(0f);
        }
        // formatDate is given the pattern MM-dd, so the row shows only month and day.
        holder.contentView
                .setText(AppUtils
                        .formatDate(
                                comment.creation_time, "MM-dd"));
        holder.timeView.setText(comment.comment);
        return convertView;
    }
}
