/*
 * Runs on DialogUtils.handler once hot tags have loaded. It wraps tagList in a LoopListAdapter
 * using the fragment's tag view factory and installs it on the tag grid. If no tags came back, it
 * hides the tag layout's first child.
 */
package com.neusoft.neuchild.sxln.fragment.search;

import android.view.View;

import com.neusoft.neuchild.sxln.customerview.LoopListAdapter;

class TagListUpdater implements Runnable {
    final TagLoadThread loader;

    TagListUpdater(TagLoadThread loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.fragment.tagAdapter = new LoopListAdapter<>(loader.fragment.tagList);
        loader.fragment.tagAdapter.setViewFactory(loader.fragment.tagClickListener);
        loader.fragment.tagGrid.setAdapter(loader.fragment.tagAdapter);
        if (loader.fragment.tagList.size() == 0) {
            loader.fragment.tagLayout.getChildAt(0).setVisibility(View.GONE);
        }
    }
}
