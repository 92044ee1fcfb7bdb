/*
 * Handler for SeriesDialogActivity that turns numeric message codes from listeners and background
 * threads into UI work. That work is refreshing the shelf, showing errors, updating a book's
 * state, and showing or dismissing the wait dialog around deletion.
 */
package com.neusoft.neuchild.sxln.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.ArrayList;

class SeriesMessageHandler extends Handler {
    final SeriesDialogActivity owner;

    SeriesMessageHandler(SeriesDialogActivity owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Code 2 marks the activity busy and reloads the grid from a copy of the series books.
            // An empty series closes the dialog instead.
            case 2:
                owner.isBusy = true;
                if (owner.seriesDetail.getmSeriesBooks().size() != 0) {
                    owner.shelfAdapter.replaceBooks(new ArrayList<Book>(owner.seriesDetail.getmSeriesBooks()), true);
                    owner.shelfAdapter.notifyDataSetChanged();
                } else {

                    owner.dismissWithAnimation();
                }

                break;
            case 3:
                ToastHelper.showToast(owner, owner.getResources().getString(R.string.download_file_err), Toast.LENGTH_LONG);
                break;
            case 4:
                // arg1 and arg2 are passed to onBookStateChanged unchanged.
                owner. onBookStateChanged(msg.arg1, msg.arg2);
                break;


            case 13:
                // Code 13 with the deleting string shows the wait dialog with that text. Any other
                // payload, including null (which becomes "null"), shows the generic loading
                // dialog.
                if (TextUtils.equals(String.valueOf(msg.obj), owner.getString(R.string.str_deleting))) {
                    DialogUtils.showWaitDialog(owner, String.valueOf(msg.obj));
                } else {

                    DialogUtils.showLoadingDialog(owner);
                }
                break;
            case 14:
                // Code 14 closes the wait dialog and leaves delete mode. DeleteSelectedRunnable
                // sends it after posting its cleanup.
                DialogUtils.dismissWaitDialog();
                owner.isDeleteMode = false;

                break;

            default:
                break;
        }
        super.handleMessage(msg);
    }
}
