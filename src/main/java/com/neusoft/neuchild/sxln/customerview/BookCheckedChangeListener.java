/*
 * Keeps the adapter's selectedBooks in step with one cell's checkbox. It tells the listener when
 * the selection goes from empty to non-empty (true) or back to empty (false).
 */
package com.neusoft.neuchild.sxln.customerview;

import android.widget.CompoundButton;

import com.neusoft.neuchild.sxln.data.Book;

/**
 * 编辑状态下，单本图书被选中/取消选中时的事件监听。
 */
class BookCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final MainShelfGridAdapter adapter;

    private final Book book;

    /**
     * 构造<code>BookCheckedChangeListener</code>。
     * @param adapter 所属的图书Adapter实例
     * @param currentBook 按钮所在的cell对应的图书
     */
    BookCheckedChangeListener(MainShelfGridAdapter adapter, Book currentBook) {
        this.adapter = adapter;
        book = currentBook;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 处于选中状态
        if (isChecked) {
            // 从未被选中
            if (!adapter.selectedBooks.contains(book)) {
                // 之前没有选中--进入编辑状态
                if (adapter.selectedBooks.isEmpty()) {
                    adapter.listener.onSelectionModeChanged(true);
                }

                adapter.selectedBooks.add(book);
            }
        }
        // 已取消选中
        else {
            // Removing a book that is not in the list changes nothing, but the empty check below
            // still runs on every uncheck.
            adapter.selectedBooks.remove(book);
            // 退出编辑模式
            if (adapter.selectedBooks.isEmpty()) {
                adapter.listener.onSelectionModeChanged(false);
            }
        }
    }
}
