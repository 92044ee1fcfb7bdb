/*
 * Opens a downloaded book when its Open label is tapped in StoreGridAdapter, looking up the
 * current user and the book record by goods id and passing both to DownloadTasks.openBook.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.app.Activity;
import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;

class LoginClickListener implements View.OnClickListener {
    final StoreGridAdapter gridAdapter;
    private final Goods goods;

    LoginClickListener(final StoreGridAdapter gridAdapter2, final Goods goods) {
        this.gridAdapter = gridAdapter2;
        this.goods = goods;
    }

    @Override
    public void onClick(final View v) {
        AppUtils.playClickSound(this.gridAdapter.context);
        UserDao ud = new UserDao(this.gridAdapter.context);
        User u = ud.getCurrentUser();
        Book mB = this.gridAdapter.dbHelper.getBookById(this.goods.getId());

        // The adapter must have been built with an Activity context, or this cast throws
        // ClassCastException.
        DownloadTasks.openBook((Activity) this.gridAdapter.context, mB, this.gridAdapter.dbHelper, u);
    }
}
