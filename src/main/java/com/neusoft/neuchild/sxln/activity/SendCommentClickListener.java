/*
 * Opens the screen for writing a comment on the current book. After a double-tap guard and the
 * click sound, it puts the user id and book id, as strings, into a bundle. It then starts
 * SendCommentActivity with a slide-in animation on phones, or SendCommentForPadActivity on
 * tablets, copying those extras into whichever intent is used.
 */
package com.neusoft.neuchild.sxln.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class SendCommentClickListener implements View.OnClickListener {
    SendCommentClickListener(CommentListUpdater updater) {
        outer = updater;
    }

    final CommentListUpdater outer;

    @Override
    public void onClick(View v) {
        AppUtils.preventDoubleClick(v);
        AppUtils.playClickSound(outer.owner.owner.context);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("user", outer.owner.owner.user.getUserId() + "");
        bundle.putString("goods", outer.owner.owner.bookId + "");
        intent.putExtras(bundle);

        LayoutInflater inflater = outer.owner.owner.getLayoutInflater();
        View mainView = inflater.inflate(R.layout.activity_book_store_main, null);
        View sendCommentPopView = mainView.findViewById(R.id.root_send_comment_pop);
        // isTablet picks the target screen. The animation override runs only on the phone path,
        // and it needs the context to be an Activity.
        if (!AppUtils.isTablet(outer.owner.owner.context)) {
            Intent commentIntent = new Intent(outer.owner.owner.context, SendCommentActivity.class);
            commentIntent.putExtras(intent);
            outer.owner.owner.context.startActivity(commentIntent);
            ((Activity) outer.owner.owner.context).overridePendingTransition(R.anim.anim_age_left_in, 0);
        } else {
            Intent commentIntent = new Intent(outer.owner.owner.context, SendCommentForPadActivity.class);
            commentIntent.putExtras(intent);
            outer.owner.owner.context.startActivity(commentIntent);
        }
    }
}
