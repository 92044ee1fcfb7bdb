/*
 * Shows the books of one shelf series in a grid over a dimmed background, with a header that
 * animates in on open and out on close. onCreate reads the SeriesDetail and the delete-mode flag
 * from the intent, and initViews finds the views and wires their listeners. setDeleteMode then
 * builds the adapter and the DAOs, and registers downloadCallback with the application's download
 * controller. Download state changes reach the grid through sendUpdateMessage and the handler,
 * which redraw one visible cell or all of them. checkAndStartDownload and startNextDownload take
 * the next waiting queue entry from the database, and closing ends with a hasDeleteBook result.
 */
package com.neusoft.neuchild.sxln.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.BookShelfGridAdapter;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.data.SeriesDetail;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.BitmapUtils;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;
import com.neusoft.neuchild.sxln.utils.DialogUtils;
import com.neusoft.neuchild.sxln.utils.PurchaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 丛书在书架篇的详情
 */
public class SeriesDialogActivity extends BaseActivity {
    /**
     * Comes from the isDeleteMode extra and defaults to false.
     */
    boolean isDeleteMode;
    /**
     * Returned to the caller as hasDeleteBook when the header exit animation ends.
     */
    boolean isBusy;
    /**
     * True only from the end of the head-in animation until dismissWithAnimation starts.
     */
    boolean isDialogShown;

    RelativeLayout dialogBg;
    LinearLayout deleteArea;
    private LinearLayout viewArea;
    private LinearLayout gridArea;
    Button deleteAllButton;
    private Button cancelDeleteButton;
    private GridView shelfGrid;
    TextView seriesNameView;
    BookDao bookDao;
    UserDao userDao;
    SeriesDetail seriesDetail;
    BookShelfGridAdapter shelfAdapter;
    DownloadController downloadManager;
    /**
     * Blurred background bitmap; onDestroy recycles it.
     */
    Bitmap background;

    private final int MODE_NORMAL = 0;
    private final int MODE_DELETE = 1;
    int pendingBookId = -1;

    /**
     * Both listeners are created at construction and hold this activity.
     */
    BookShelfGridAdapter.BookShelfActionListener adapterListener = new SeriesDownloadCallback(this);
    private final DownloadController.TaskListener downloadCallback = new DownloadProgressListener(
            this);

    /**
     * Receives message 4 from sendUpdateMessage and message 2 from checkAndStartDownload.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new SeriesMessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.series_dialog_layout);

        Intent intent = getIntent();
        seriesDetail = (SeriesDetail) intent
                .getSerializableExtra("series_infos");
        isDeleteMode = intent.getBooleanExtra("isDeleteMode", false);
        // initViews must run first, because setDeleteMode writes to seriesNameView and shelfGrid.
        initViews();
        setDeleteMode(isDeleteMode);
    }

    private void setDeleteMode(boolean deleteMode) {
        // seriesDetail comes from the serializable extra and must be non-null.
        seriesNameView.setText(seriesDetail.getName());
        // Builds a new adapter on each call. Selection mode is only ever switched on here.
        // A copy: the delete thread removes from the series list while the grid may be drawing.
        shelfAdapter = new BookShelfGridAdapter(new ArrayList<Book>(seriesDetail.getmSeriesBooks()), this, adapterListener);
        // In delete mode, the delete bar appears and cells become selectable before the adapter is
        // attached.
        if (deleteMode) {
            findViewById(R.id.delete_area).setVisibility(View.VISIBLE);
            shelfAdapter.setSelectionMode(true);
        }
        shelfGrid.setAdapter(shelfAdapter);
        // bookDao, userDao and downloadManager exist only after this point, so deleteBook,
        // hasDownloadingBook and startNextDownload depend on setDeleteMode having run.
        bookDao = new BookDao(this);
        userDao = new UserDao(this);
        downloadManager = ((MainApplication) getApplication()).getDownloadManager();
        downloadManager.setDownloadListener(downloadCallback);
    }

    private void initViews() {
        viewArea = (LinearLayout) findViewById(R.id.view_area);
        dialogBg = (RelativeLayout) findViewById(R.id.dlg_bg);
        // ARGB 0xb0000000 is black at alpha 0xb0, which is 176 of 255, about 69% opaque.
        dialogBg.setBackgroundColor(0xb0000000);
        deleteArea = (LinearLayout) findViewById(R.id.delete_area);
        gridArea = (LinearLayout) findViewById(R.id.grid_area);
        deleteAllButton = (Button) findViewById(R.id.btn_delete_all);
        cancelDeleteButton = (Button) findViewById(R.id.btn_cancel_delete);
        seriesNameView = (TextView) findViewById(R.id.series_name);
        shelfGrid = (GridView) findViewById(R.id.gridview_series_shelf);

        // On tablets the grid area is half the screen wide and 100 pixels shorter than it is wide.
        // For example, a 1600-pixel-wide screen gives 800 by 700.
        if (getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams linearParams = gridArea.getLayoutParams();
            linearParams.width = AppUtils.getScreenWidth() / 2;
            linearParams.height = linearParams.width - 100;
        }


        //处理半透明区域的点击
        gridArea.setOnTouchListener(new ConsumeTouchListener(this));
        // A tap on the dimmed area outside the grid goes to ReloadIfIdleClickListener, while
        // touches on the grid area are handled by ConsumeTouchListener.
        dialogBg.setOnClickListener(new ReloadIfIdleClickListener(this));

        cancelDeleteButton.setOnClickListener(new StopClickListener(this));

        deleteAllButton.setOnClickListener(new ActionClickListener(this));

        // 显示动画
        gridArea.setVisibility(View.VISIBLE);
        // The header animation plays when gridArea next draws. When it ends,
        // HeadInAnimationListener sets isDialogShown.
        Animation headAnim = AnimationUtils.loadAnimation(this, R.anim.head_in);
        gridArea.setAnimation(headAnim);
        /**
         * 设置动画过程的被调用监听
         */
        headAnim.setAnimationListener(new HeadInAnimationListener(this));
    }

    private void blurBackground() {
        // background must already hold a bitmap. A Gaussian blur is followed by a stack blur, and
        // the result replaces the dimmed colour.
        background = BitmapUtils.gaussianBlur(background);
        background = BitmapUtils.stackBlur(background, 1, true);
        BitmapDrawable bd = new BitmapDrawable(background);
        dialogBg.setBackgroundDrawable(bd);
    }

    protected void restoreDownloads() {
        // Asks for confirmation before deleting all the selected books;
        // DeleteSelectedClickListener receives this activity.
        DialogUtils.showReloadDialog(this, getString(R.string.str_delete_all_title),
                new DeleteSelectedClickListener(this));
    }

    public void showReloadDialog(Book bookInfo, String title, int title_id,
                                 String content) {
        // The dialog is shown before its layout is set. Each button's listener receives this
        // activity and the dialog, and the confirm listener also gets title_id and the book.
        final Dialog deleteDlg = new Dialog(this, R.style.Theme_Dialog);
        deleteDlg.show();
        deleteDlg.setContentView(R.layout.dialog_reload);

        final Button ensure = (Button) deleteDlg.findViewById(R.id.btn_sure);
        ensure.setOnClickListener(new DeleteConfirmClickListener(this, deleteDlg, title_id, bookInfo));

        final Button cancel = (Button) deleteDlg.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new DeleteCancelClickListener(this, deleteDlg));

        DialogUtils.styleText(ensure);
        DialogUtils.styleText(cancel);
        DialogUtils.styleText((TextView) deleteDlg.findViewById(R.id.btn_title));
        DialogUtils.styleText((TextView) deleteDlg.findViewById(R.id.tv_content));

        deleteDlg.setOnDismissListener(new DialogDismissListener(this));
    }

    final void sendUpdateMessage(int bookId, int state) {
        // Packs the book id into arg1 and the new state into arg2 under what 4. The redraw then
        // runs when the handler processes the message, not inside the caller.
        Message msg = handler.obtainMessage();
        msg.what = 4;
        msg.arg1 = bookId;
        msg.arg2 = state;
        handler.sendMessage(msg);
    }

    final void onBookStateChanged(int bookId, int state) {
        // A book id of -1 redraws every cell; any other id redraws at most one.
        if (bookId == -1) {
            shelfAdapter.notifyDataSetChanged();
        } else {
            refreshBookView(bookId, state);
        }
    }

    private void refreshBookView(int bookId, int state) {
        // Searches the adapter's books by id in order. A missing id or a null list leaves position
        // at -1, and nothing is redrawn.
        List<Book> books = shelfAdapter.getBooks();
        Book book = null;
        int position = -1;
        for (int i = 0; books != null && i < books.size(); i++) {
            book = books.get(i);
            int id = book.getId();
            if (bookId == id) {
                position = i;
                break;
            }
        }

        if (position != -1) {
            int start = shelfGrid.getFirstVisiblePosition();

            int end = shelfGrid.getLastVisiblePosition();

            // Only on-screen cells are redrawn. getChildAt counts from the first visible item, so
            // with start 6 and position 8 the cell is child 2.
            if (start <= position && position <= end
                    && shelfGrid.getAdapter() instanceof BookShelfGridAdapter) {
                View view = shelfGrid.getChildAt(position
                        - start);
                shelfAdapter.refreshCell(view, book);
            }
        }
    }

    final boolean hasDownloadingBook() {
        // True when any queue entry has state 1, the state startNextDownload saves just before it
        // starts a download.
        return bookDao.getDownloadQueueByState(1) != null;
    }

    final void startNextDownload() {
        // Only the first state-4 entry is started; the others wait for a later call.
        ArrayList<DownloadQueue> tasks = bookDao.getDownloadQueuesByState(4);
        if (tasks != null && tasks.size() > 0) {
            DownloadQueue queue = tasks.get(0);
            // getBookid() must parse as an integer, and that book must exist in the DAO.
            Book book = bookDao.getBookById(Integer.valueOf(queue.getBookid()));

            boolean isBookSizeOverflow = AppUtils
                    .isDiskFull(book, queue.getType());
            // When the disk check fails, every state-4 entry is moved to state 2 and saved, and no
            // download is started.
            if (isBookSizeOverflow) {// 存储空间不足

                ToastHelper.showToast(getApplicationContext(),
                        getResources().getString(R.string.str_disk_full),
                        Toast.LENGTH_LONG);
                for (int i = 0; i < tasks.size(); i++) {
                    tasks.get(i).setState(2);
                    bookDao.saveDownloadQueue(tasks.get(i));
                }
                shelfAdapter.notifyDataSetChanged();
                return;
            } else {
                // Saved as state 1 before the download starts, so hasDownloadingBook already sees
                // it.
                queue.setState(1);
                bookDao.saveDownloadQueue(queue);
            }
            // Only files with the .ygb, .package or .epub extension for this queue type are handed
            // to the download controller.
            if (book.getExtByType(queue.getType()).equals(".ygb") || book.getExtByType(queue.getType()).equals(".package") || book.getExtByType(queue.getType()).equals(".epub")) {
                downloadManager.startDownload(book.getId(), book.getFilePathLocal());
            }
        }
    }

    void deleteBook(Book bookInfo) {
        User cur_user = userDao.getCurrentUser();
        // -1 is passed when no user is signed in.
        int userId = -1;
        if (cur_user != null) {
            userId = cur_user.getUserId();
        }
        DownloadQueue downloadQueue = bookDao.getDownloadQueueByBookId(bookInfo.getId());
        // Any exception, including one from a null downloadQueue when the book has no queue entry,
        // ends in the del_fail toast.
        try {
            DownloadTasks.cancelDownload(this, bookDao, downloadManager, bookInfo,
                    userId, downloadQueue.getType());
        } catch (Exception e) {
            DialogUtils.showToast(this, getResources()
                    .getString(R.string.del_fail));
        }
    }

    final void exitDeleteMode() {
        shelfAdapter.clearSelection();
        // INVISIBLE hides the delete bar but keeps its space in the layout; delete-all is disabled
        // along with it.
        deleteArea.setVisibility(View.INVISIBLE);
        deleteAllButton.setEnabled(false);
        shelfAdapter.notifyDataSetChanged();
    }

    final void checkAndStartDownload() {
        // Starts another queued download only when none has state 1. Message 2 is sent either way.
        if (!hasDownloadingBook()) {
            startNextDownload();
        }
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onBackPressed() {
        // While the delete bar is visible, back does nothing. super is not called, so the default
        // finish never runs from here.
        if (deleteArea.getVisibility() != View.VISIBLE) {
            dismissWithAnimation();
        }
    }

    final void dismissWithAnimation() {
        deleteArea.setVisibility(View.INVISIBLE);
        isDialogShown = false;
        /**
         * 背景退出动画
         */
        Animation bgAnim = AnimationUtils.loadAnimation(this, R.anim.zoomout);
        // The background zooms out and is hidden when that animation ends, and the header slides
        // out. The activity finishes only when the header animation ends.
        dialogBg.setAnimation(bgAnim);
        bgAnim.setAnimationListener(new ZoomOutAnimationListener(this));
        viewArea.setVisibility(View.INVISIBLE);
        /**
         * 头部退出动画
         */
        Animation headAnim = AnimationUtils.loadAnimation(this, R.anim.head_out);
        viewArea.setAnimation(headAnim);
        /**
         * 动画监听回调
         */
        headAnim.setAnimationListener(new HeadOutAnimationListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the blurred bitmap's pixels once the activity is destroyed.
        if (background != null && !background.isRecycled()) {
            background.recycle();
            background = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 6 marks the SD card ready and uploads feedback. It then starts a purchase
            // when the result carries isBuy.
            case 6: {
                ((MainApplication) getApplication()).setSdcardReady(true);
                ((MainApplication) getApplication()).uploadFeedback();
                if (data != null
                        && data.getBooleanExtra("isBuy", false)) {
                    // 购买书籍
                    int bookId = data.getIntExtra("book_id", -1);
                    int retailerId = data.getIntExtra("shop_id", -1);
                    int seriesId = data.getIntExtra("series_id", -1);

                    // The book must exist locally. Its name and price go to PurchaseHelper along
                    // with the shop and series ids and shelfAdapter.
                    Book book = bookDao.getBookById(bookId);

                    PurchaseHelper purchaseHelper = new PurchaseHelper(this, bookId,
                            false, -1, book.getName(), book.getPrice(), 0, shelfAdapter,
                            retailerId, seriesId);
                    purchaseHelper.beginBuy();
                }
                break;
            }
            default: {
            }
        }
    }

    /** Header entry animation: the dialog counts as shown once it ends. */
    static class HeadInAnimationListener implements Animation.AnimationListener {
        /**
         * Holds the activity whose isDialogShown flag is set when the animation ends.
         */
        final SeriesDialogActivity owner;

        HeadInAnimationListener(SeriesDialogActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            owner.isDialogShown = true;
        }
    }

    /** Background zoom-out: the dimmed background stays hidden once it ends. */
    static class ZoomOutAnimationListener implements Animation.AnimationListener {
        final SeriesDialogActivity owner;

        ZoomOutAnimationListener(SeriesDialogActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            owner.dialogBg.setVisibility(View.INVISIBLE);
        }
    }

    /** Header exit animation: the dialog closes once it ends. */
    static class HeadOutAnimationListener implements Animation.AnimationListener {
        final SeriesDialogActivity owner;

        HeadOutAnimationListener(SeriesDialogActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Tells the shelf (request 100) whether books were deleted here.
            owner.setResult(RESULT_OK, new Intent().putExtra("hasDeleteBook", owner.isBusy));
            // setResult comes before finish so that the result is delivered to the caller.
            owner.finish();
        }
    }
}
