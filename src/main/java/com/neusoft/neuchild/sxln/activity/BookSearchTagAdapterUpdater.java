/*
 * Builds the hot-tag grid's adapter over the list the tag loader just filled, attaches the
 * activity's view factory and installs the adapter on the tag grid.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.customerview.LoopListAdapter;

class BookSearchTagAdapterUpdater implements Runnable {

    final BookSearchTagLoader loader;

    BookSearchTagAdapterUpdater(BookSearchTagLoader loader) {
        super();
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.activity.historyAdapter = new LoopListAdapter<>(loader.activity.historyList);
        loader.activity.historyAdapter.setViewFactory(loader.activity.historyCallback);
        loader.activity.tagGrid.setAdapter(loader.activity.historyAdapter);
        // With no tags, the first child of the tag layout is hidden, as after a failed load.
        if (loader.activity.historyList.size() == 0) {
            loader.activity.tagLayout.getChildAt(0).setVisibility(View.GONE);
        }
    }
}
