/*
 * Main-thread cleanup after DeleteSelectedTask: clears the grid selection, disables the delete-all
 * button, leaves delete mode, then restarts downloads.
 */
package com.neusoft.neuchild.sxln.activity;

class DeleteFinishedTask implements Runnable {
    final DeleteSelectedTask owner;

    DeleteFinishedTask(DeleteSelectedTask owner) {
        this.owner = owner;
    }

    public void run() {
        owner.owner.activity.adapter.clearSelection();
        owner.owner.activity.deleteAllButton.setEnabled(false);
        owner.owner.activity.exitDeleteMode();

        owner.owner.activity.restartDownloads();
    }
}
