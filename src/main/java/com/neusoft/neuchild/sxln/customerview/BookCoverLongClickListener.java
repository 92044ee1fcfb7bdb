/*
 * Handles a long press on a cell's cover, status area or progress bar, as attached by
 * bindCellListeners. It takes the same steps as BookCellLongClickListener: select the pressed
 * book, enter edit mode and redraw all cells.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

/**
 * 图书封面长按的事件监听。
 * <p>长按后，立即选中，同时改变成编辑模式。</p>
 */
class BookCoverLongClickListener implements View.OnLongClickListener {
    final MainShelfGridAdapter adapter;
    private final int position;

    /**
     * 构造新的长按事件监听实例。
     *
     * @param adapter 图书Adapter实例
     * @param position 点击的位置
     */
    BookCoverLongClickListener(MainShelfGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!adapter.selectedBooks.contains(adapter.books.get(position))) {
            adapter.editMode = true;
            adapter.selectedBooks.add(adapter.books.get(position));
            adapter.notifyDataSetChanged();
            adapter.listener.onItemLongPressed(null, position);
        }

        // Returning true consumes the long press, so the click listener on the same view does not
        // also fire.
        return true;
    }
}
