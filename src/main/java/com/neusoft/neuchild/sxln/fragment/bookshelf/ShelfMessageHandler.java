/*
 * Runs the shelf fragment's UI messages by their what code. Code 13 opens a wait or loading
 * dialog, 14 closes it, 4 updates one book item from arg1 and arg2, 3 shows a download error
 * toast, and 2 leaves delete mode and refreshes the items. Codes with no case do nothing here.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class ShelfMessageHandler extends Handler {
    final BookShelf_Fragment owner;

    ShelfMessageHandler(BookShelf_Fragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
            case 13:
                // msg.obj is turned into a string first, so a null obj becomes "null", fails the
                // match and gets the plain loading dialog. Only the exact deleting text gets the
                // wait dialog showing that text.
                if (TextUtils.equals(String
                        .valueOf(msg.obj), owner.getString(R.string.str_deleting))) {
                    DialogUtils.showWaitDialog(this.owner.context,
                            String.valueOf(msg.obj));
                } else {
                    DialogUtils.showLoadingDialog(this.owner.context);
                }
                break;
            case 14:
                DialogUtils.dismissWaitDialog();
                break;
            case 4:
                // arg1 is taken as the book id and arg2 as the progress, the same order the
                // download runnables use with updateBookItem.
                this.owner.updateBookItem(msg.arg1, msg.arg2);
                break;
            case 3:
                ToastHelper.showToast(this.owner.context, this.owner.getResources().getString(R.string.download_file_err), Toast.LENGTH_LONG);
                break;
            case 2:
                // Delete mode is reset before updateBookItem is called with -1, -1.
                this.owner.resetDeleteMode();
                this.owner.updateBookItem(-1, -1);
                break;
            case 24:

                TextView tv = new TextView(owner.context);
                tv.setText("\u5168\u90e8");
                tv.setTextColor(owner.getResources()
                        .getColor(R.color.text_color));
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        owner.getResources().getDimension(
                                R.dimen.shelf_tag_text_size));
                tv.setPadding(5, 0, 5, 0);
                tv.setBackgroundDrawable(owner.getResources().getDrawable(
                        R.drawable.bg_shelf_tag_selector));
                DialogUtils.styleText(tv);
                tv.setSelected(true);

                break;
        }
        super.handleMessage(msg);
    }
}
