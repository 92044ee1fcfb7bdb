package com.neusoft.neuchild.sxln.customerview;

/**
 * Handles download notifications
 */
class GoodsDownloadListener implements com.neusoft.neuchild.sxln.downloadmanager.DownloadController.TaskListener {
    final GoodsAdapter owner;

    /**
     * Creates the listener for the given adapter
     *
     * @param adapter the adapter whose BookItems are updated
     */
    GoodsDownloadListener(GoodsAdapter adapter) {
        owner = adapter;
    }

    /**
     * Invoked by download controller when new book percentage is available
     */
    @Override
    public void onTaskProgress(int bookId, int progress) {
        // Matched by book id stored as position; only the first match is updated, with progress
        // divided by 10.
        for (BookItem item: owner.bookItems) {
            if (bookId == item.getPosition()) {
                item.setProgress(progress / 10);
                break;
            }
        }
    }

    @Override
    public void onTaskStateChanged(int position, int state) {
    }

    @Override
    public void onTaskFinished(int position) {
        // A finished task rebinds all rows so labels and states are read again from the database.
        owner.notifyDataSetChanged();
    }
}
