/*
 * Refreshes the owner's adapter; BookDownloader posts it to its main-thread handler.
 */
package com.neusoft.neuchild.sxln.utils;

class DataSetNotifier implements Runnable {
    final BookDownloader owner;

    DataSetNotifier(BookDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.adapter.notifyDataSetChanged();
    }
}
