/*
 * Receives download-manager callbacks for a StoreGridAdapter and updates only the on-screen cell
 * of the book that made progress; a finished task redraws the whole grid, and state changes are
 * ignored.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;

class DownloadProgressListener implements DownloadController.TaskListener {
    final StoreGridAdapter gridAdapter;

    DownloadProgressListener(final StoreGridAdapter gridAdapter2) {
        this.gridAdapter = gridAdapter2;
    }

    @Override
    public void onTaskProgress(final int bookId, final int percentage) {
        boolean isExist = false;
        int position = 0;
        // Linear scan: position ends at the goods index of bookId, or at the list size when the id
        // is absent, which isExist then filters out.
        for (Goods g : this.gridAdapter.goodsList) {
            if (g.getId() == bookId) {
                isExist = true;
                break;
            }
            position++;
        }
        if (isExist) {

            int firstVisibleIndex = this.gridAdapter.gridView.getFirstVisiblePosition();
            int lastVisibleIndex = this.gridAdapter.gridView.getLastVisiblePosition();
            if ((position < firstVisibleIndex || position > lastVisibleIndex)) {
                return;
            }
            // Child views are indexed from the first visible row, so goods position 14 with first
            // visible 12 is child 2.
            View view = this.gridAdapter.gridView.getChildAt(position - firstVisibleIndex);
            StoreGridAdapter.ViewHolder viewHolder = (StoreGridAdapter.ViewHolder) view.getTag();
            if (viewHolder != null) {
                // Uses the same divide-by-ten scale as StoreGridAdapter.updateItemState, so a
                // reported 730 shows as 73.
                viewHolder.progressBar.setProgress(percentage / 10);
            }

        }
    }

    @Override
    public void onTaskStateChanged(final int bookId, final int state) {
    }

    @Override
    public void onTaskFinished(final int bookId) {
        StoreGridAdapter gridAdapter = this.gridAdapter;
        gridAdapter.notifyDataSetChanged();
    }
}
