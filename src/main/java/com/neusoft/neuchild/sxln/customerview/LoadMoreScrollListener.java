/*
 * Calls onLoadMore each time a list stops scrolling with its last item visible. Between idle
 * events it keeps the last visible position and the last child's screen top.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;
import android.widget.AbsListView;

public abstract class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    private int lastVisibleItem = 0;
    private int lastChildTop = 0;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                onLoadMore();

                View child = view.getChildAt(view.getChildCount() - 1);
                if (child == null) {
                    return;
                }

                int[] xy = new int[2];
                child.getLocationOnScreen(xy);
                int y = xy[1];

                // When both the last visible position and the child's top have changed, they are
                // kept for the next idle event; otherwise, and whenever the list stops short of
                // its end, both reset to 0.
                if (!(view.getLastVisiblePosition() != lastVisibleItem && lastChildTop != y)) {
                    if (view.getLastVisiblePosition() == lastVisibleItem) {

                    }
                } else {
                    lastVisibleItem = view.getLastVisiblePosition();
                    lastChildTop = y;
                    return;
                }
            }

            lastVisibleItem = 0;
            lastChildTop = 0;
        }
    }

    public abstract void onLoadMore();
}
