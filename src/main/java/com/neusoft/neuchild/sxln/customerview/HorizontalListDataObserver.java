/*
 * Relays adapter changes to the horizontal list: a change flags dataChanged, reports the new item
 * count and asks for a redraw and layout, while invalidation resets the list first.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.database.DataSetObserver;

class HorizontalListDataObserver extends DataSetObserver {
    final HorizontalListView owner;

    HorizontalListDataObserver(HorizontalListView owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        // Takes the list's monitor, the same one the gesture listener holds while it changes
        // nextX.
        synchronized (owner) {
            owner.dataChanged = true;
        }
        if (owner.itemCountListener != null) {
            owner.itemCountListener.onItemCountChanged(owner.adapter.getCount());
        }
        owner.invalidate();
        owner.requestLayout();
    }

    @Override
    public void onInvalidated() {
        // Invalidation discards the list's state through reset instead of only flagging a change.
        owner.reset();
        owner.invalidate();
        owner.requestLayout();
    }
}
