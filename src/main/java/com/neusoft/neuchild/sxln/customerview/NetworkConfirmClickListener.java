/*
 * Confirm action for the resume dialog that BookCellClickListener opens. It repeats that
 * listener's resume steps: it shows the stop button, then calls onDownloadToggle with the queue
 * captured when the cell was clicked.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.data.DownloadQueue;

/**
 * 下载提示框的确认按钮监听：显示暂停按钮并转交宿主继续下载。
 */
class NetworkConfirmClickListener implements View.OnClickListener {

    final BookCellClickListener parentListener;

    private final MainShelfGridAdapter.BookCellViewHolder holder;
    private final int position;
    private final DownloadQueue queue;

    /**
     * 构造<code>NetworkConfirmClickListener</code>实例。
     */
    NetworkConfirmClickListener(BookCellClickListener parentListener, MainShelfGridAdapter.BookCellViewHolder holder, int position, DownloadQueue queue) {
        this.parentListener = parentListener;
        this.holder = holder;
        this.position = position;
        this.queue = queue;
    }

    @Override
    public void onClick(View v) {
        parentListener.adapter.showStopButton(holder.statusContainer);
        // The queue was read when the cell was clicked and is not looked up again here. The book
        // is re-read from the adapter list by the stored position.
        if(parentListener.adapter.books != null && parentListener.adapter.books.get(position)!= null)
            parentListener.adapter.listener.onDownloadToggle(parentListener.adapter.books.get(position), queue);
    }


}
