/*
 * Applies a finished page load to FilterResultActivity on the handler thread. It clears the
 * loading flag and shows or hides the load-more footer. On success it refreshes the grid, or shows
 * a toast when the result list is empty.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;

import java.util.List;

class FilterUpdateRunnable implements Runnable {

    final FilterLoadRunnable outer;
    private final List list;
    private final int resultCode;

    FilterUpdateRunnable(FilterLoadRunnable owner, List list, int result) {
        this.outer = owner;
        this.list = list;
        this.resultCode = result;
    }

    @Override
    public void run() {
        outer.outer.isLoading = false;
        // A short page means the end was reached: with pageSize 20, a page of 7 rows removes the
        // footer, while a full page of 20 keeps the footer or re-adds it once.
        if (list.size() < outer.outer.pageSize) {
            outer.outer.gridView.removeFooterView(outer.outer.footerView);
        } else {
            if (outer.outer.gridView.getFooterViewCount() == 0) {
                outer.outer.gridView.addFooterView(outer.outer.footerView);
            }
        }

        // Result code 0 is the success case; any other code shows the update-failed toast.
        if (resultCode == 0) {
            outer.outer.refreshing = true;
            if (outer.outer.seriesList.isEmpty()) {
                ToastHelper.showToast(
                        outer.outer.getApplicationContext(),
                        "没有检索到相关系列", 1000);
            }
            // Any exception thrown by notifyDataSetChanged is discarded.
            try {
                outer.outer.adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        } else {
            ToastHelper.showToast(outer.outer.getApplicationContext(),
                    outer.outer.getString(R.string.setting_update_app_failed), 1000);
        }
    }
}
