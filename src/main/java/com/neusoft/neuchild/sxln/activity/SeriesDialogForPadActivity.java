/*
 * Shows one series' books in a grid over a dimmed backdrop, where the user can delete books or
 * resume queued downloads, and slides the panel out when closing. onCreate reads the
 * "series_infos" and "isDeleteMode" extras, then initViews binds the views and listeners and
 * starts the head_in animation. setupSeries then builds the grid adapter, opens the two DAOs and
 * registers the download listener with the application's download controller. Download progress is
 * posted through postProgress to handler, and refreshBookItem then redraws either the whole grid
 * or a single visible cell. hideViewArea runs the closing animations, and the end of the head-out
 * animation returns RESULT_OK and finishes.
 */
package com.neusoft.neuchild.sxln.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.BookShelfGridAdapter;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.data.SeriesDetail;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;
import com.neusoft.neuchild.sxln.utils.DialogUtils;
import com.neusoft.neuchild.sxln.utils.PurchaseHelper;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class SeriesDialogForPadActivity extends BaseActivity {
    // 列表模式
    private final int modeNormal = 0;
    // 删除模式
    private final int modeDelete = 1;
    // 当前书架模式
    boolean deleteMode;
    int selectedIndex = -1;

    // 系列书籍对象
    SeriesDetail series;

    /**
     * Dimmed backdrop behind the panel; clicking it goes to RetryLoadClickListener, and the end of
     * the zoom-out animation hides it.
     */
    RelativeLayout dlgBackground;
    // 浏览列表区域
    private LinearLayout viewArea;
    // 删除区域
    LinearLayout deleteArea;
    // 列表区域
    private LinearLayout gridArea;
    // 全部删除按钮
    Button deleteAllButton;
    // 取消按钮
    private Button cancelDeleteButton;
    // 书架名称
    TextView seriesName;
    private GridView shelfGrid;
    // 阅读动画
    boolean areaOpen;
    // 数据库
    BookDao dataStore;
    UserDao userManager;
    // 下载服务
    DownloadController downloadManager;
    // 列表适配器
    BookShelfGridAdapter adapter;
    // 书籍阅读背景
    Bitmap background;
    // 图书浏览按钮监听器
    BookShelfGridAdapter.BookShelfActionListener itemListener = new SeriesDownloadListener(this);
    // 下载监听器
    private final DownloadController.TaskListener downloadListener = new SeriesDownloadProgressListener(this);
    // Handler
    @SuppressLint("HandlerLeak")
    final Handler handler = new SeriesHandler(this);
    // 删除状态
    boolean deleting = false;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Only tablets, as flagged by R.bool.isTablet, lose the status bar; phones keep it.
        if (getResources().getBoolean(R.bool.isTablet)) {
            // 去掉信息栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // 设置内容界面
        setContentView(R.layout.series_dialog_layout);

        // 得到传递的参数
        Intent intent = getIntent();
        // setupSeries reads the name and book list from this object at once, so the launching
        // intent must carry a SeriesDetail under "series_infos".
        series = (SeriesDetail) intent.getSerializableExtra("series_infos");
        // Without the extra the dialog opens in normal browse mode.
        deleteMode = intent.getBooleanExtra("isDeleteMode", false);

        // 初始化界面
        initViews();
        // 加载列表内容
        setupSeries(deleteMode);
    }

    /**
     * 加载书籍数据
     *
     * @param aDeleteMode
     */
    private void setupSeries(boolean aDeleteMode) {

        seriesName.setText(series.getName());

        // A copy: the delete thread removes from the series list while the grid may be drawing.
        adapter = new BookShelfGridAdapter(new ArrayList<Book>(series.getmSeriesBooks()), this, itemListener);

        // Delete mode shows the delete area and turns on the adapter's selection mode; in normal
        // mode neither is changed here, so the layout's defaults hold.
        if (aDeleteMode) {
            findViewById(R.id.delete_area).setVisibility(View.VISIBLE);
            adapter.setSelectionMode(true);
        }

        shelfGrid.setAdapter(adapter);
        // The DAOs are needed by the download and delete methods, which run only after onCreate,
        // so creating them after the adapter is enough.
        dataStore = new BookDao(this);
        userManager = new UserDao(this);

        // Get the instance.
        downloadManager = ((MainApplication) getApplication()).getDownloadManager();

        // Register a task listener.
        downloadManager.setDownloadListener(downloadListener);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // 浏览列表区域
        viewArea = (LinearLayout) findViewById(R.id.view_area);
        // 背景
        dlgBackground = (RelativeLayout) findViewById(R.id.dlg_bg);
        // ARGB black with alpha 0xB0, which is 176 of 255 or about 69% opaque, so the screen
        // behind shows through dimly.
        dlgBackground.setBackgroundColor(0xB0000000);
        // 删除区域
        deleteArea = (LinearLayout) findViewById(R.id.delete_area);
        // 列表区域
        gridArea = (LinearLayout) findViewById(R.id.grid_area);
        // 全部删除按钮
        deleteAllButton = (Button) findViewById(R.id.btn_delete_all);
        // 取消按钮
        cancelDeleteButton = (Button) findViewById(R.id.btn_cancel_delete);
        // 系列书籍名称
        seriesName = (TextView) findViewById(R.id.series_name);
        shelfGrid = (GridView) findViewById(R.id.gridview_series_shelf);
        // 如果是平板
        if (getResources().getBoolean(R.bool.isTablet)) {
            // 列表区域的大小调整
            ViewGroup.LayoutParams params = gridArea.getLayoutParams();
            // Tablet only. The width is half of AppUtils.getScreenWidth() and the height is 100 less than the
            // width; e.g. 1600 gives 800 by 700.
            params.width = AppUtils.getScreenWidth() / 2;
            params.height = params.width - 100;
        }

        // Each of the four listeners below takes only this activity. The cancel and delete-all
        // buttons are wired here whether or not delete mode is on.
        gridArea.setOnTouchListener(new TouchConsumeListener(this));

        dlgBackground.setOnClickListener(new RetryLoadClickListener(this));

        cancelDeleteButton.setOnClickListener(new ResetClickListener(this));

        deleteAllButton.setOnClickListener(new CloseClickListener(this));

        // 列表展开动画
        gridArea.setVisibility(View.VISIBLE);
        // The listener is attached after the animation is set on the view. It still hears the end,
        // because the animation only starts when the view is next drawn, and that end sets
        // areaOpen.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.head_in);
        gridArea.setAnimation(animation);
        animation.setAnimationListener(new HeadInAnimationListener(this));
    }

    /**
     * 显示全部删除的确认对话框。
     */
    protected void restoreDownloads() {
        // Shows the delete-all confirmation titled by str_delete_all_title; DeleteSelectedListener
        // handles the confirm button.
        DialogUtils.showReloadDialog(this, getString(R.string.str_delete_all_title), new DeleteSelectedListener(this));
    }

    /**
     * Builds a themed dialog from dialog_reload. show() comes first, and the findViewById calls on
     * the dialog only find views because they follow setContentView. The sure and cancel buttons
     * get listeners that hold the dialog, and the sure button's listener also holds requestCode
     * and book. Dismissing the dialog by any path runs PadDialogDismissListener.
     */
    public void showReloadDialog(final Book book, String str, final int requestCode, String designation) {
        final Dialog reloadDialog = new Dialog(this, R.style.Theme_Dialog);
        reloadDialog.show();
        reloadDialog.setContentView(R.layout.dialog_reload);
        // 确认按钮
        Button sureButton = (Button) reloadDialog.findViewById(R.id.btn_sure);
        sureButton.setOnClickListener(new DeleteConfirmListener(this, reloadDialog, requestCode, book));
        // 取消按钮
        Button cancelButton = (Button) reloadDialog.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new DeleteCancelListener(this, reloadDialog));

        DialogUtils.styleText(sureButton);
        DialogUtils.styleText(cancelButton);

        TextView titleText = (TextView) reloadDialog.findViewById(R.id.btn_title);
        DialogUtils.styleText(titleText);
        TextView infoText = (TextView) reloadDialog.findViewById(R.id.tv_content);
        DialogUtils.styleText(infoText);

        reloadDialog.setOnDismissListener(new PadDialogDismissListener(this));
    }

    /**
     * 发送progress至Handler
     *
     * @param pid
     * @param progress
     */
    final void postProgress(int pid, int progress) {
        // obtainMessage takes a pooled Message bound to handler. Code 4 carries the task id in
        // arg1 and the progress in arg2, so it can be posted from a download thread and applied on
        // the handler's thread.
        Message message = handler.obtainMessage();
        message.what = 4;
        message.arg1 = pid;
        message.arg2 = progress;
        handler.sendMessage(message);
    }

    /**
     * 通知书籍列表
     *
     * @param bookid 更新ID，为-1时，更新所有列表内容，非-1，更新指定内容
     * @param status
     */
    final void refreshBookItem(int bookid, int status) {
        // A bookid of -1 redraws the whole grid; any other id redraws only that book's cell, and
        // only if the cell is on screen.
        if (bookid == -1) {
            // 全部更新
            adapter.notifyDataSetChanged();
        } else {
            // 更新指定项
            refreshVisibleItem(bookid, status);
        }
    }

    /**
     * 更新指定项
     *
     * @param bookid
     * @param status
     */
    private void refreshVisibleItem(int bookid, int status) {
        Book updatedBook = null;
        List<Book> books = adapter.getBooks();
        int targetIndex = -1;
        // This is a linear search of the adapter's own list by id. A null list gives zero passes,
        // so targetIndex stays -1 and the method returns early.
        for (int i = 0, nums = books != null ? books.size() : 0; i < nums; ++i) {
            updatedBook = books.get(i);
            if (bookid == updatedBook.getId()) {
                targetIndex = i;
                break;
            }
        }

        // 不存在的情况
        if (targetIndex == -1) {
            return;
        }

        // Refresh each cell.
        int firstVisibleIndex = shelfGrid.getFirstVisiblePosition();
        int lastVisibleIndex = shelfGrid.getLastVisiblePosition();
        // GridView child indexes count from the first visible cell. For example, with cells 4 to 9
        // visible and a target at 6, child 2 is redrawn, while a target at 12 is skipped because
        // it will be bound fresh when scrolled in.
        if (firstVisibleIndex <= targetIndex && targetIndex <= lastVisibleIndex) {
            Adapter curAdapter = shelfGrid.getAdapter();
            // The refresh goes through the adapter field. The instanceof test only confirms that
            // the grid still uses a BookShelfGridAdapter.
            if (curAdapter instanceof BookShelfGridAdapter) {
                View onScreen = shelfGrid.getChildAt(targetIndex - firstVisibleIndex);
                adapter.refreshCell(onScreen, updatedBook);
            }
        }
    }

    /**
     * 判断是否存在等待下载的书籍
     */
    final boolean hasQueuedDownload() {
        // Returns true when the queue holds an entry in state 1, which is the state
        // startNextDownload saves for the book it starts.
        return dataStore.getDownloadQueueByState(1) != null;
    }

    /**
     * 下载下一本书
     */
    final void startNextDownload() {
        // 0.获得准备下载的书籍
        ArrayList<DownloadQueue> queueList = dataStore.getDownloadQueuesByState(4);

        // If no entry is in state 4, nothing is started and no state changes.
        if (queueList == null || queueList.size() <= 0) {
            return;
        }

        // 1.取第一本书，状态设为1
        DownloadQueue currentDownload = queueList.get(0);
        // 查找相应图书内容
        Book downloadBook = dataStore.getBookById(Integer.valueOf(currentDownload.getBookid()));
        // If AppUtils.isDiskFull returns true for the first book, a disk-full toast is shown. Every entry
        // in the list, not only the first, is then set to state 2 and saved, and nothing is
        // started.
        if (AppUtils.isDiskFull(downloadBook, currentDownload.getType())) {
            // The toast uses the application context, so it does not depend on this activity
            // staying open.
            ToastHelper.showToast(this.getApplicationContext(),
                    this.getResources().getString(R.string.str_disk_full), Toast.LENGTH_LONG);

            for (int i = 0; i < queueList.size(); ++i) {
                DownloadQueue _item = queueList.get(i);
                _item.setState(2);
                dataStore.saveDownloadQueue(_item);// updateStatus(2)
            }

            // 重新加载列表内容
            adapter.notifyDataSetChanged();

            return;
        }

        // State 1 is saved before the download starts, so hasQueuedDownload sees it and
        // restartDownloads will not start a second book.
        currentDownload.setState(1);
        // 更新数据库中的状态
        dataStore.saveDownloadQueue(currentDownload);
        // 对于ygb, package and epub
        if (downloadBook.getExtByType(currentDownload.getType()).equals(".ygb")
                || downloadBook.getExtByType(currentDownload.getType()).equals(
                ".package")
                || downloadBook.getExtByType(currentDownload.getType()).equals(
                ".epub")) {
            // Only .ygb, .package and .epub files reach startDownload. For any other extension the
            // entry is already saved in state 1, but no download is started.
            downloadManager.startDownload(downloadBook.getId(), downloadBook.getFilePathLocal());
        }
    }

    /**
     * 删除下载中书籍或本地书籍
     *
     * @param book
     */
    void deleteBook(Book book) {
        // 用户数据获得
        User userInfo = userManager.getCurrentUser();
        // 用户ID
        int userID = -1;
        // With no current user, -1 is passed as the user id.
        if (userInfo != null) {
            userID = userInfo.getUserId();
        }

        // 查找下载队列中对应的图书内容
        DownloadQueue rawDownload = dataStore.getDownloadQueueByBookId(book.getId());
        // Any exception in the cancel shows the del_fail toast. This includes rawDownload being
        // null when the book has no queue entry, since its type is read inside the try.
        try {
            // 删除该书
            DownloadTasks.cancelDownload(this, dataStore, downloadManager, book, userID, rawDownload.getType());
        } catch (Exception e) {
            DialogUtils.showToast(this,
                    getResources().getString(R.string.del_fail));

            return;
        }
    }

    /**
     * 退出删除模式
     */
    final void exitDeleteMode() {
        // The selection is cleared before notifyDataSetChanged, so the redrawn cells show as
        // unselected.
        adapter.clearSelection();
        deleteArea.setVisibility(View.INVISIBLE);
        deleteAllButton.setEnabled(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * 恢复下载
     */
    final void restartDownloads() {
        // 判断下载队列中不存在下载中的书籍
        if (!hasQueuedDownload()) {
            // A new book is started only when none is in state 1, which keeps downloads to one at
            // a time. Message 2 is then sent in both cases.
            startNextDownload();
        }

        handler.sendEmptyMessage(2);
    }

    /*
     * When the delete area is visible, the back key is ignored.
     */
    @Override
    public void onBackPressed() {
        if (deleteArea.getVisibility() != View.VISIBLE) {
            hideViewArea();
        }
    }

    /**
     * 关闭界面，显示动画关闭
     */
    final void hideViewArea() {
        // Two animations run at once. The zoom-out on the backdrop hides it when it ends, and the
        // head_out on the view area finishes the activity when it ends.
        deleteArea.setVisibility(View.INVISIBLE);
        areaOpen = false;
        // 动画效果退出
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoomout);
        dlgBackground.setAnimation(animation);
        animation.setAnimationListener(new ZoomOutAnimationListener(this));

        viewArea.setVisibility(View.INVISIBLE);
        // 动画效果退出
        animation = AnimationUtils.loadAnimation(this, R.anim.head_out);
        viewArea.setAnimation(animation);
        animation.setAnimationListener(new HeadOutAnimationListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Recycles only a bitmap that exists and is not already recycled, then drops the
        // reference.
        if (background != null && !background.isRecycled()) {
            background.recycle();
            background = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For request 6 the two application calls always run, even when data is null.
            case 6:
                ((MainApplication) getApplication()).setSdcardReady(true);
                ((MainApplication) getApplication()).uploadFeedback();
                // For request 6 the two MainApplication calls run on every result, but a purchase
                // starts only when data carries isBuy true. Missing ids default to -1, and
                // dataStore.getBookById(courseId) must return a book because its name and price are read.
                if (data != null && data.getBooleanExtra("isBuy", false)) {
                    int courseId = data.getIntExtra("book_id", -1);
                    int next_charpter_id = data.getIntExtra("shop_id", -1);
                    int series_id = data.getIntExtra("series_id", -1);
                    Book book = dataStore.getBookById(courseId);
                    PurchaseHelper purchaseHelper = new PurchaseHelper(this, courseId,
                            false, -1, book.getName(), book.getPrice(), 0, adapter,
                            next_charpter_id, series_id);
                    // 开始结算流程
                    purchaseHelper.beginBuy();
                }
                break;
        }

    }

    /** Header entry animation: the dialog counts as shown once it ends. */
    static class HeadInAnimationListener implements Animation.AnimationListener {
        final SeriesDialogForPadActivity owner;

        HeadInAnimationListener(SeriesDialogForPadActivity owner) {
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
            owner.areaOpen = true;
        }
    }

    /** Background zoom-out: the dimmed background stays hidden once it ends. */
    static class ZoomOutAnimationListener implements Animation.AnimationListener {
        final SeriesDialogForPadActivity owner;

        ZoomOutAnimationListener(SeriesDialogForPadActivity owner) {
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
            owner.dlgBackground.setVisibility(View.INVISIBLE);
        }
    }

    /** Header exit animation: the dialog closes once it ends. */
    static class HeadOutAnimationListener implements Animation.AnimationListener {
        final SeriesDialogForPadActivity owner;

        HeadOutAnimationListener(SeriesDialogForPadActivity owner) {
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
            owner.setResult(RESULT_OK, new Intent().putExtra("hasDeleteBook", owner.deleting));
            // setResult must come before finish so the "hasDeleteBook" result reaches the caller.
            owner.finish();
        }
    }
}
