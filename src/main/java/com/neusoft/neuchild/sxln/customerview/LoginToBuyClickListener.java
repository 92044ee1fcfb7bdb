/*
 * Opens a finished book when its open button is tapped: it plays the click sound, reads the
 * current user and the stored Book for the good's id, and passes both to DownloadTasks.openBook.
 * The adapter's context is cast to Activity, so the grid must be built with an Activity context.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.app.Activity;
import android.view.View;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.GoodsLimitFree;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;

class LoginToBuyClickListener implements View.OnClickListener {
    final BookStoreGridAdapter adapter;
    private final GoodsLimitFree goods;

    LoginToBuyClickListener(BookStoreGridAdapter adapter, GoodsLimitFree goods) {
        this.adapter = adapter;
        this.goods = goods;
    }

    @Override
    public void onClick(View v) {
        AppUtils.playClickSound(adapter.context);
        UserDao userDao = new UserDao(adapter.context);
        User user = userDao.getCurrentUser();
        Book book = adapter.bookDatabase.getBookById(goods.getId());
        DownloadTasks.openBook((Activity) adapter.context, book, adapter.bookDatabase, user);
    }
}
