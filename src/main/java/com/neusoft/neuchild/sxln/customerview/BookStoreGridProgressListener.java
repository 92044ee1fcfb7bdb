/*
 * Receives download controller callbacks for the book store grid. Progress redraws the matching
 * visible cell's bar directly, and a finished task refreshes the whole adapter.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.data.GoodsLimitFree;
import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;

/**
 * Updates the progress indicator for downloading books.
 */
class BookStoreGridProgressListener implements DownloadController.TaskListener {
    final BookStoreGridAdapter adapter;

    BookStoreGridProgressListener(BookStoreGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onTaskFinished(int taskId) {
        // The full refresh rebinds each visible cell from the stored queue states.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTaskProgress(int taskId, int progress) {
        // The index in goodsList is the grid position, since goods fill positions from 0; a task
        // id with no matching good is ignored.
        int position = 0;
        boolean found = false;
        for (GoodsLimitFree b : adapter.goodsList) {
            if (b.getId() == taskId) {
                found = true;
                break;
            }
            position++;
        }
        if (found) {
            int first = adapter.gridView.getFirstVisiblePosition();
            int last = adapter.gridView.getLastVisiblePosition();
            // Off-screen cells are skipped; they pick up the stored percentage through bindHolder
            // when next shown.
            if ((position >= first) && (position <= last)) {
                View portView = adapter.gridView.getChildAt(position - first);
                BookStoreGridAdapter.ViewHolder portHolder = (BookStoreGridAdapter.ViewHolder) portView.getTag();
                if (portHolder != null) {
                    // Uses the same division by ten as bindHolder, so 430 shows 43.
                    portHolder.progressBar.setProgress(progress / 10);
                }
            }
        }
    }

    @Override
    public void onTaskStateChanged(int taskId, int state) {

    }
}
