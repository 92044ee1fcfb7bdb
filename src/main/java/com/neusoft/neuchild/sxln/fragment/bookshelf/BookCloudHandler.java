/*
 * Runs cloud-shelf UI work for BookCloud_Fragment on the handler's looper, choosing the work by
 * the message's what code. Code 3 shows the download-error toast, 5 rebuilds the grid adapter from
 * the fragment's books, 6 forwards arg1 and arg2 to the fragment's item refresh, and 24 builds a
 * selected tag view. The handler keeps no state of its own and reads and writes the fragment's
 * fields directly.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.CloudBookAdapter;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class BookCloudHandler extends Handler {
    /**
     * Fragment whose fields every case reads or replaces.
     */
    final BookCloud_Fragment fragment;

    BookCloudHandler(BookCloud_Fragment fragment1) {
        // The no-argument Handler constructor binds to the calling thread's looper, so this must
        // be constructed on the UI thread for the view work below to run there.
        super();
        fragment = fragment1;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 3:
                ToastHelper.showToast(fragment.context, fragment.getResources().getString(R.string.download_file_err), Toast.LENGTH_LONG);
                break;

            case 5:
                // The listener is created first because the adapter constructor receives
                // fragment.adapterListener; reversing the order would hand it the previous or null
                // listener.
                fragment.createAdapterListener();
                fragment.adapter = new CloudBookAdapter(fragment.context, fragment.books, fragment.adapterListener, fragment.buttonBarHeight);
                // The adapter is always rebuilt, but it is attached to the grid only when a book
                // list exists.
                if (fragment.books != null) {
                    fragment.gridView.setAdapter(fragment.adapter);
                }
                break;
            case 24:
                TextView mAllSeriesTextView = new TextView(fragment.context);
                mAllSeriesTextView.setText("\u5168\u90e8");

                mAllSeriesTextView.setTextColor(fragment.getResources().getColor(R.color.text_color));
                mAllSeriesTextView.setGravity(Gravity.CENTER);
                mAllSeriesTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimension(R.dimen.shelf_tag_text_size));
                mAllSeriesTextView.setPadding(5, 0, 5, 0);
                mAllSeriesTextView.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.bg_shelf_tag_selector));
                DialogUtils.styleText(mAllSeriesTextView);
                mAllSeriesTextView.setSelected(true);
                break;
            case 6:
                fragment.refreshItemView(message.arg1, message.arg2);
                break;

        }
        super.handleMessage(message);
    }
}
