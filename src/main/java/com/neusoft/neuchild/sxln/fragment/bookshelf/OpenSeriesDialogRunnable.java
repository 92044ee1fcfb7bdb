/*
 * Posted 500 ms after ShelfItemClickListener opens a series dialog. It takes the shelf out of
 * delete mode.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

final class OpenSeriesDialogRunnable implements Runnable {
    final ShelfItemClickListener owner;

    OpenSeriesDialogRunnable(ShelfItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.resetDeleteMode();
    }
}
