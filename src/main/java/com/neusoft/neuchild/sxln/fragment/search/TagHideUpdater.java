/*
 * Posted when hot tags fail to load; it hides the tag layout's first child.
 */
package com.neusoft.neuchild.sxln.fragment.search;

import android.view.View;

class TagHideUpdater implements Runnable {
    final TagLoadThread loader;

    TagHideUpdater(TagLoadThread loader) {
        this.loader = loader;
    }

    @Override
    public void run() {

        loader.fragment.tagLayout.getChildAt(0).setVisibility(View.GONE);

    }
}
