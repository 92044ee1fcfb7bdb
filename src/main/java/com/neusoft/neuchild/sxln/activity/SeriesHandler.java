/*
 * Main-thread message handler driven by the delete and download code. Message 2 reloads the grid
 * from the series book list, or hides the view area when that list is empty. Message 3 shows a
 * download error toast, and 4 refreshes one item from arg1 and arg2. Message 13 shows a wait or
 * loading dialog, and 14 dismisses the wait dialog and ends delete mode.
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

class SeriesHandler extends Handler
{
    final SeriesDialogForPadActivity activity;

    SeriesHandler(SeriesDialogForPadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                activity.deleting = true;
                if (activity.series.getmSeriesBooks().size() != 0) {
                    // The adapter gets a copy of the series list, so later removals from the
                    // series list do not change the grid's list until the next reload.
                    activity.adapter.replaceBooks(new ArrayList<Book>(activity.series.getmSeriesBooks()), true);
                    activity.adapter.notifyDataSetChanged();
                }
                else
                    activity.hideViewArea();
                break;
            case 3:

                ToastHelper.showToast(activity, activity.getResources().getString(R.string.download_file_err), Toast.LENGTH_LONG);
                break;

            case 4:
                activity.refreshBookItem(msg.arg1, msg.arg2);
                break;
            case 13: {
                // Only the deleting string selects the wait dialog showing that text. Any other
                // obj, including null, which String.valueOf turns into "null", shows the generic
                // loading dialog.
                if (TextUtils.equals(String.valueOf(msg.obj),
                        activity.getString(R.string.str_deleting))) {
                    DialogUtils.showWaitDialog(activity, String.valueOf(msg.obj));
                } else {
                    DialogUtils.showLoadingDialog(activity);
                }
                break;
            }
            case 14:
                DialogUtils.dismissWaitDialog();
                activity.deleteMode = false;
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
