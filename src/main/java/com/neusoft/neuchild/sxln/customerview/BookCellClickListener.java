/*
 * Handles a tap on a main-shelf book cell. In edit mode it only toggles the cell's checkbox.
 * Otherwise it plays a click sound, reads the book's download queue through the adapter's BookDao
 * and acts on the queue state: it opens the book, resumes a paused download, or shows the start
 * button and hands the book to onDownloadAction. When AppUtils.isMobileNetwork reports true, the
 * resume waits for a confirmation dialog. All state it uses lives in the owning
 * MainShelfGridAdapter, whose package-visible fields it reads directly.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.app.Activity;
import android.view.View;

import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;
import com.neusoft.neuchild.sxln.utils.LogUtils;

/**
 * 书封面的点击事件监听。
 * <p>
 *     处理书封的普通模式和编辑模式的点击，当点击打开已下载/暂停/继续/下载按钮时，转发给宿主{@code Activity}处理。编辑模式点击图书封面选中。
 * </p>
 */
class BookCellClickListener implements View.OnClickListener {

    /**
     * Package-visible so that the dialog listeners created here can reach the adapter through
     * parentListener.
     */
    final MainShelfGridAdapter adapter;
    private final MainShelfGridAdapter.BookCellViewHolder holder;
    /**
     * Captured when getView binds the cell. getView builds a new listener on every bind, so this
     * always matches the book the cell currently shows.
     */
    private final int position;

    /**
     * 构造<code>BookCellClickListener</code>。
     * @param adapter 所属的{@link MainShelfGridAdapter}实例。
     * @param holder 点击事件源{@code View}的<code>ViewHolder</code>实例。
     * @param position 点击事件源{@code View}对应的单元格位置。
     */
    BookCellClickListener(MainShelfGridAdapter adapter, MainShelfGridAdapter.BookCellViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // 编辑模式下单点选择图书
        if (adapter.editMode) {
            // performClick toggles the checkbox, which runs its BookCheckedChangeListener to add
            // the book to selectedBooks or remove it.
            holder.deleteCheckBox.performClick();
       } else {
            AppUtils.playClickSound(adapter.context);

            // Looked up again on every click, so the state comes from the current BookDao record
            // rather than from what the cell last drew.
            DownloadQueue queue = adapter.queueStore.getDownloadQueueByBookId(adapter.books.get(position).getId());
            if (queue == null) {
                // 队列不存在，不做处理。
                return;
            }
            // States 1 and 4 break out to the shared start-button step after the switch; every
            // other case returns inside it.
            switch (queue.getState()) {
                case 1:
                    LogUtils.error("chin", "下载中");
                    // 点击进度条时打开图书
                    if (v instanceof RoundProgressBar) {
                        adapter.listener.onBookOpen(adapter.books.get(position));
                        return;
                    }
                    break;
                case 2:
                case 6:
                    LogUtils.error("chin", "暂停");
                    // The cast requires adapter.context to be an Activity, otherwise it throws
                    // ClassCastException. With no network only a toast appears and nothing else
                    // changes.
                    if (!AppUtils.isNetworkAvailable((Activity) adapter.context)) {
                        ToastHelper.showToast(adapter.context.getApplicationContext(), "请检查网络！", 1000);
                    } else {
                        // 需要确认时先弹出提示框，确认后再继续下载
                        if (AppUtils.isMobileNetwork(adapter.context.getApplicationContext())) {
                            // The resume is deferred here. NetworkConfirmClickListener, passed
                            // first, performs the same stop-button and onDownloadToggle steps as
                            // the lines below, while EmptyClickListener, passed second, does
                            // nothing.
                            DialogUtils.showExitDialog(new NetworkConfirmClickListener(this, holder, position, queue), new EmptyClickListener(this), adapter.context);
                            return;
                        }
                        adapter.showStopButton(holder.statusContainer);
                        if (adapter.books != null && adapter.books.get(position) != null) {
                            adapter.listener.onDownloadToggle(adapter.books.get(position), queue);
                        }
                    }
                    return;
                case 4:
                    break;
                case 5:
                    LogUtils.error("chin", "下完成");
                    // For a finished book the buttons are hidden, the gray overlay shown and the
                    // cover animated before the listener opens it.
                    adapter.hideAllButtons(holder.statusContainer);
                    holder.grayBackground.setVisibility(View.VISIBLE);
                    AppUtils.animateCover(holder.cover);
                    adapter.listener.onBookOpen(adapter.books.get(position));
                    return;
                default:
                    LogUtils.error("chin", "操作未被处理。");
                    return;
            }
            // 状态1（非进度条点击）和状态4：显示开始按钮并转交宿主处理
            adapter.showStartButton(holder.statusContainer);
            adapter.listener.onDownloadAction(adapter.books.get(position), queue);
        }// end if
    }
}
