/*
 * Main-thread handler for PackageDetailActivity that maps message codes to UI work: 0 redraws the
 * book grid, 14 dismisses the wait dialog and 13 shows the loading dialog, while other codes are
 * ignored.
 */
package com.neusoft.neuchild.sxln.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class PackageDetailHandler extends Handler {

    final PackageDetailActivity activity;

    PackageDetailHandler(PackageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Skipped once the activity is destroyed, and also when the grid has no adapter
                // yet, so late messages leave views alone.
                if (activity.isDestroyed == false) {
                    BaseAdapter adapter = (BaseAdapter) ((GridView) activity.findViewById(R.id.gridview_books))
                            .getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 14:
                DialogUtils.dismissWaitDialog();
                break;
            case 13:
                DialogUtils.showLoadingDialog(activity);
                break;
            default:
                break;
        }
    }
}
