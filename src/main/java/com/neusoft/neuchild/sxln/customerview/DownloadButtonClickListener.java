/*
 * Click handler for cells of BookShelfGridAdapter, following the same flow as
 * BookCellClickListener for that adapter. In selection mode it toggles the cell's delete checkbox.
 * Otherwise it reads the book's download queue through downloadDao and, by state, opens the book,
 * resumes a paused download at once, or shows the start button and passes the book to
 * onBookDownloadClick. Unlike the main-shelf handler it shows no confirmation dialog before
 * resuming.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.app.Activity;
import android.view.View;

import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.LogUtils;

/**
 * 封装下载/暂停/完成按钮（在图书书封上）的点击事件处理。
 */
class DownloadButtonClickListener implements View.OnClickListener {

    final BookShelfGridAdapter adapter;
    private final BookShelfGridAdapter.BookShelfViewHolder holder;
    private final int position;

    /**
     * 构造一个新的点击事件处理器。
     * @param adapter 点击事件所在的{@link BookShelfGridAdapter 书架Adapter}。
     * @param holder 点击事件源{@code View}所在单元格的holder。
     * @param position 点击事件源{@code View}所在单元格的位置。
     */
    DownloadButtonClickListener(BookShelfGridAdapter adapter,
                                BookShelfGridAdapter.BookShelfViewHolder holder,
                                int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.selectionMode) {
            // Returns right away, so while selecting no sound plays and no download action is
            // taken.
            holder.deleteCheck.performClick();
            return;
        }

        AppUtils.playClickSound(adapter.context);

        DownloadQueue queue = adapter.downloadDao.getDownloadQueueByBookId(adapter.books.get(position).getId());
        // A book with no download record ignores the click.
        if (queue == null) {
            return;
        }
        // The same state cases as the main-shelf handler. State 5 here only hides the buttons
        // before onBookClick, with no overlay or cover animation.
        switch (queue.getState()) {
            case 1:
                LogUtils.error("chin", "下载中");
                // 点击进度条时打开图书
                if (view instanceof RoundProgressBar) {
                    adapter.listener.onBookClick(adapter.books.get(position));
                    return;
                }
                break;
		    case 2:
		    case 6:
                LogUtils.error("chin","暂停");
                // The cast requires adapter.context to be an Activity. With no network only a
                // toast is shown.
                if(!AppUtils.isNetworkAvailable((Activity) adapter.context)) {
                    ToastHelper.showToast(adapter.context.getApplicationContext(), "请检查网络！", 1000);
                } else {
                    // The stop button is shown right away, before onBookDownloadResume is called.
                    adapter.showStopButton(holder.statusContainer);
                    if(adapter.books != null && adapter.books.get(position)!= null)
                        adapter.listener.onBookDownloadResume(adapter.books.get(position), queue);
                }
                return;
            case 4:
                break;
            case 5:
                LogUtils.error("chin", "下完成");
                adapter.hideAllButtons(holder.statusContainer);
                adapter.listener.onBookClick(adapter.books.get(position));
                return;
            default:
                LogUtils.error("chin", "操作未被处理。");
                return;
        }
        // 状态1（非进度条点击）和状态4：显示开始按钮并转交宿主处理
        adapter.showStartButton(holder.statusContainer);
        adapter.listener.onBookDownloadClick(adapter.books.get(position), queue);
    }
}
