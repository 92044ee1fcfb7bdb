/*
 * Mirrors download progress onto the recommendation cells. A progress report updates the first
 * cell whose position equals the task id, and a finished task redraws the whole list; state
 * changes are ignored.
 */
package com.neusoft.neuchild.sxln.customerview;

import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;

class StoreRecommendProgressListener implements DownloadController.TaskListener {
    final StoreRecommendAdapter adapter;

    StoreRecommendProgressListener(StoreRecommendAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onTaskProgress(int taskId, int progress) {
        for (final BookItem item : adapter.bookItems) {
            if (taskId == item.getPosition()) {
                // This is integer division by 10, so a reported 759 sets 75.
                item.setProgress(progress / 10);
                break;
            }
        }
    }

    @Override
    public void onTaskStateChanged(int taskId, int state) {

    }

    @Override
    public void onTaskFinished(int taskId) {
        adapter.notifyDataSetChanged();
    }
}
