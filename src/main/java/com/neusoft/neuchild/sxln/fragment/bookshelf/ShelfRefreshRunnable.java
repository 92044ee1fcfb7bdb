/*
 * Runs on uiHandler after a deletion: it clears the selection, reloads the shelf through
 * reloadBooks, then tells the host listener that the data changed.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

class ShelfRefreshRunnable implements Runnable {
    final ShelfLoadRunnable task;

    ShelfRefreshRunnable(ShelfLoadRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.holder.owner.owner.bookAdapter.clearSelection();
        task.holder.owner.owner.reloadBooks();
        task.holder.owner.owner.listener.onDataChanged();

    }
}
