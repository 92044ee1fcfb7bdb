/*
 * Handles the local bookshelf grid's actions for BookShelf_Fragment: delete prompts, starting and
 * ending a drag, pausing, retrying and opening books, and the delete-all button. Download actions
 * read and write state through fragment.queueDao and hand transfers to DownloadTasks or
 * fragment.downloadManager. They then report the book with progress -1 through notifyBookChanged
 * and fragment.listener. On a mobile network a retry waits for a confirm dialog. Its positive
 * button is BookOpenAfterDownloadClickListener or BookRetryClickListener, and its cancel button
 * only redraws the grid.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.MainShelfGridAdapter;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.BitmapUtils;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

final class ShelfActionListener implements MainShelfGridAdapter.BookShelfListener {

	final BookShelf_Fragment fragment;

	ShelfActionListener(BookShelf_Fragment fragment) {
		this.fragment = fragment;
	}

    @Override
    public void onItemSelected(int position) {
        // The book is fetched from queueDao by grid position, not from fragment.books as
        // onItemDeselected does.
        final Book book = fragment.queueDao.getBookAt(position);
        fragment.showReloadDialog(book, fragment.context.getString(R.string.del_sure),1, fragment.context.getString(R.string.del));
    }

    @Override
    @SuppressLint("InflateParams")
    public void onItemDeselected(int position) {
        fragment.overlayView = fragment.activity.getLayoutInflater().inflate(R.layout.grid_drag_item, null);
        // The drag cover is a tenth of the screen wide and two fifteenths of the screen width
        // tall. On a screen 1080 pixels wide that is 108 by 144 pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils.getScreenWidth() / 10, AppUtils.getScreenWidth() * 2 / 15);
        layoutParams.gravity = Gravity.CENTER;
        ImageView imageView = (ImageView) fragment.overlayView.findViewById(R.id.iv_book_photo);
        imageView.setLayoutParams(layoutParams);
        // The position must be a valid index into fragment.books.
        BitmapUtils.getImageCache(fragment.activity.getApplicationContext()).displayImage(imageView, fragment.books.get(position).getImagePath());
        fragment.startDrag(position);
        // dragEnded is cleared after startDrag, and onAdapterDetached sets it back to true.
        fragment.dragEnded = false;
    }

    @Override
    public void onBookRemoved(Book book) {}

    /**
     * 暂停下载
     */
    @Override
    public void onDownloadAction(Book book, DownloadQueue queue) {
        // Only .ygb, .package and .epub downloads are paused through the download manager. For
        // other types only the queue step and the notifications below run.
        if (book.getExtByType(queue.getType()).equals(".ygb") || book.getExtByType(queue.getType()).equals(".package") || book.getExtByType(queue.getType()).equals(".epub")) {
            // With no stored path the save path can't be built, so the method returns with a toast
            // before any state is saved.
            if (TextUtils.isEmpty(book.getFilePathByType(queue.getType()))) {
                ToastHelper.showToast(fragment.activity.getApplicationContext(),
                        "暂停失败,文件路径丢失", 500);
                return;
            }
            queue.setState(2);
            fragment.queueDao.saveDownloadQueue(queue);
            // The book is reloaded after the queue is saved, so the path and extension come from
            // the stored record.
            book = fragment.queueDao.getBookById(book.getId());
            String bookPath = book.getFilePathByType(queue.getType());
            // The last character of the path is dropped and the extension appended. For example,
            // "shelf/7_" with ".ygb" becomes "shelf/7.ygb".
            String savePath = bookPath.substring(0, bookPath.length() - 1) + book.getExtByType(queue.getType());
            fragment.downloadManager.pauseDownload(book.getId(), savePath);
        }
        // When hasPendingQueue reports nothing pending, processDownloadQueue is called to move the
        // queue on.
        if(!fragment.hasPendingQueue()){
            fragment.processDownloadQueue();
        }
        fragment.notifyBookChanged(book.getId(), -1);
        fragment.listener.onBookChanged(book.getId(), -1);
        AppUtils.playClickSound(fragment.context);
    }

    /**
     * 重新下载
     */
    @Override
    public void onDownloadToggle(Book book, DownloadQueue queue) {
        // The queue argument is not used. The book is reloaded by id before the retry.
        book = fragment.queueDao.getBookById(book.getId());
        // On a mobile network the retry waits for the confirm dialog. Both buttons redraw the
        // grid, but only the positive button retries.
        if ((AppUtils.isMobileNetwork(fragment.activity.getApplicationContext()))) {
            DialogUtils.showExitDialog(new BookOpenAfterDownloadClickListener(this, book),new NotifyAdapterClickListener(this), fragment.context);
        } else {
            DownloadTasks.retryDownload(book, fragment.queueDao, fragment.activity.getApplicationContext(), fragment.downloadManager);
            fragment.bookAdapter.notifyDataSetChanged();
        }
        // These notifications run at once, before the user answers any dialog.
        fragment.notifyBookChanged(book.getId(),-1);
        fragment.listener.onBookChanged(book.getId(), -1);
        AppUtils.playClickSound(fragment.context);
    }


    @Override
    public void onBookOpen(Book book) {

        book = fragment.queueDao.getBookById(book.getId());
        DownloadQueue queue = fragment.queueDao.getDownloadQueueByBookId(book.getId());

        // A retry starts when there is no queue row or its state is neither 1 nor 5. The book is
        // then opened in every case, even while the dialog is still showing.
        if (queue == null || (queue.getState() != 1 && queue.getState() != 5)){
            if ((AppUtils.isMobileNetwork(fragment.activity.getApplicationContext()))) {
                DialogUtils.showExitDialog(new BookRetryClickListener(this, book),new RefreshAdapterClickListener(this), fragment.context);
            } else {
                DownloadTasks.retryDownload(book, fragment.queueDao, fragment.activity.getApplicationContext(), fragment.downloadManager);
                fragment.bookAdapter.notifyDataSetChanged();
            }
        }
        //打开图书
        DownloadTasks.openBook(fragment.activity, book, fragment.queueDao, fragment.bookDao.getCurrentUser());
        AppUtils.playClickSound(fragment.context);
    }


    @Override
    public void onItemLongPressed(View view, int position) {
        // A long press on any item enters delete mode and enables the delete-all button.
        fragment.enterDeleteMode();
        fragment.deleteAllButton.setEnabled(true);
        AppUtils.playClickSound(fragment.context);
    }

    @Override
    public void onAdapterDetached() {
        // This ends any drag in progress: removeDragView is called only while isDragging is set.
        fragment.showDeleteButton();
        fragment.dragEnded = true;
        if (fragment.isDragging) {
           fragment.removeDragView();
        }
    }

    @Override
    public int getSelectedCount() {
        // Always 0, because the selection count is not tracked here.
        return 0;
    }

    @Override
    public void onSelectionModeChanged(boolean deleteMode) {
        // The delete-all button is enabled exactly while delete mode is on.
        if (deleteMode) {
        	fragment.deleteAllButton.setEnabled(true);
        } else {
        	fragment.deleteAllButton.setEnabled(false);
        }
    }

}
