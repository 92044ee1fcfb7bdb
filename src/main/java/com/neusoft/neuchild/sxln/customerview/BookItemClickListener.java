/*
 * Routes taps on a book item's action button by the button's current text. The open label opens
 * the book at the item's position for the current user. The free or price label swaps the button
 * for tv_download and arms BookItemRevertClickListener to restore it. The look label calls
 * onFreeClick. The click sound plays before any check, so even the mainland-only label, which does
 * nothing else, still plays it.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

/**
 * Listener for click action for each book item
 * 
 * 
 */
class BookItemClickListener implements View.OnClickListener {

    final BookItem item;

    BookItemClickListener(BookItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // 先判断是否登陆
        AppUtils.playClickSound(item.getContext());
        // Each branch compares against a string resource, so changing a label resource changes
        // which branch a button falls into.
        if (((TextView) v).getText().equals(item.getResources().getString(R.string.mainland_china_only))) {
            return;
        } else if (((TextView) v).getText().equals(item.getContext().getResources().getString(R.string.str_btn_open))) {
            // 如果为读取按钮 执行读取方法
            User user = new UserDao(item.getContext()).getCurrentUser();
            BookDao bookManager = new BookDao(item.getContext().getApplicationContext());
            // The cast requires the item's context to be an Activity.
            DownloadTasks.openBook((Activity) item.getContext(), bookManager.getBookById(item.position), bookManager, user);
            v.setEnabled(true);

        } else if (((TextView) v).getText().equals(item.getContext().getResources().getString(R.string.str_btn_free))
                || ((TextView) v).getText().toString()
                .endsWith(item.getContext().getResources().getString(R.string.str_yuan))) {

            v.setVisibility(View.GONE);

            TextView tvCancel = (TextView) this.item.findViewById(R.id.tv_download);
            DialogUtils.styleText(tvCancel);

            if (item.listener != null) {
                item.listener.onItemBound(item);
            }

            tvCancel.setVisibility(View.VISIBLE);

            // The revert listener keeps the hidden button so it can show it again.
            tvCancel.setOnClickListener(new BookItemRevertClickListener(this, v));
        } else if (((TextView) v).getText().equals(item.getContext().getString(R.string.look))) {
            item.listener.onFreeClick();
        }

    }

}
