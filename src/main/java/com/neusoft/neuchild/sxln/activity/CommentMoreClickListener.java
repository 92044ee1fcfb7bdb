/*
 * Opens the full comment list for the current book when the more button is tapped. After a
 * double-tap guard and the click sound, it puts the user id and book id (as strings) and the
 * owner's counter (as hasRead) into an intent. It then shows a CommentPopup in soft-input pan
 * mode. The popup is anchored on a view looked up in a freshly inflated store layout, and that
 * view is also stored on the owner as commentView. The owner's adapterCallback becomes the popup's
 * listener.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.CommentPopup;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class CommentMoreClickListener implements View.OnClickListener {
    CommentMoreClickListener(CommentListUpdater updater) {
        outer = updater;
    }

    final CommentListUpdater outer;

    @Override
    public void onClick(View v) {
        AppUtils.preventDoubleClick(v);
        AppUtils.playClickSound(outer.owner.owner.context);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The user must be non-null here. Both ids go in as strings, while hasRead stays an int.
        bundle.putString("user",
                outer.owner.owner.user.getUserId() + "");
        bundle.putString("goods", outer.owner.owner.bookId + "");
        bundle.putInt("hasRead", outer.owner.owner.counter);
        intent.putExtras(bundle);
        LayoutInflater inflater = outer.owner.owner.getLayoutInflater();
        View mainView = inflater.inflate(R.layout.activity_book_store_main, null);
        outer.owner.owner.commentView = mainView.findViewById(R.id.root_comment_more_pop);
        CommentPopup popup = new CommentPopup(outer.owner.owner.context, intent);
        popup.setListener(outer.owner.owner.adapterCallback);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        popup.show(outer.owner.owner.commentView);
    }
}
