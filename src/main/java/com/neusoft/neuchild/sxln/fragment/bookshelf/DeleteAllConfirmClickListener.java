/*
 * Confirms deleting every shelf book. It restores the parent button, hides the delete area and
 * disables the delete-all button. When a book adapter exists, it also posts a deleting-progress
 * message to the fragment's uiHandler and starts ShelfLoadRunnable on a new thread.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class DeleteAllConfirmClickListener implements View.OnClickListener {
    final DeleteMenuClickListener owner;

    DeleteAllConfirmClickListener(DeleteMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        AppUtils.playClickSound(this.owner.owner.context);
        ((Activity) this.owner.owner.context).findViewById(R.id.btn_parent).setVisibility(View.VISIBLE);
        this.owner.owner.rootView.findViewById(R.id.delete_area).setVisibility(View.GONE);
        this.owner.owner.deleteAllButton.setEnabled(false);
        // Without an adapter the view changes above still stand; only the message and the
        // background thread are skipped.
        if (this.owner.owner.bookAdapter == null) {
            return;
        }
        Message msg = owner.owner.uiHandler.obtainMessage();
        msg.what = 13;
        msg.obj = owner.owner.getString(R.string.str_deleting);
        this.owner.owner.uiHandler.sendMessage(msg);
        new Thread(new ShelfLoadRunnable(this)).start();
    }
}
