/*
 * Runs on the activity handler after a batch deletion. It clears the shelf selection, disables the
 * delete-all button, leaves delete mode and then calls checkAndStartDownload.
 */
package com.neusoft.neuchild.sxln.activity;

class DeleteFinishRunnable implements Runnable {
    final DeleteSelectedRunnable owner;

    DeleteFinishRunnable(DeleteSelectedRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.owner.shelfAdapter.clearSelection();
        owner.owner.owner.deleteAllButton.setEnabled(false);
        owner.owner.owner.exitDeleteMode();
        owner.owner.owner.checkAndStartDownload();
    }
}
