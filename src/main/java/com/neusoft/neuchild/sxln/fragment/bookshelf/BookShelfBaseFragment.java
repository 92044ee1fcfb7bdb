/*
 * Base for the bookshelf fragments, holding the host activity, the data access objects, the
 * download controller and shared drag and animation state. onAttach stores the activity before
 * onCreate uses it to build the DAOs, fetch the download controller from the application and size
 * the bottom tool bar. processDownloadQueue starts the first queued entry in state 4: if the disk
 * check fails it sets every such entry to state 2, otherwise it sets the first to state 1 and
 * starts a download for three file extensions. scrollToTop does nothing here, for subclasses to
 * override.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.BookShelfAndCloudActivity;
import com.neusoft.neuchild.sxln.activity.MainApplication;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.util.ArrayList;

public class BookShelfBaseFragment extends Fragment {
    // ---------------------------------------------------------------
    //
    // constants, base component, default component
    //
    // ---------------------------------------------------------------
    /**
     * 分页展示大小
     */
    protected static final int PAGE_SIZE = 40;
    /**
     * 延迟刷新数据
     */
    protected static final int DELAY_MS = 100;
    protected static final int STATE_IDLE = 0;
    /**
     * hasPendingQueue queries the queue with this state.
     */
    protected static final int STATE_ACTIVE = 1;

    // ---------------------------------------------------------------
    //
    // common fields
    //
    // ---------------------------------------------------------------
    protected Context context;
    /**
     * Set by a cast in onAttach, so the host must be a BookShelfAndCloudActivity or attaching
     * throws ClassCastException.
     */
    protected BookShelfAndCloudActivity activity;
    protected View rootView;
    /**
     * 已下载列表数据接口
     */
    protected BookDao queueDao = null;
    /**
     * 用户数据库访问对象
     */
    protected UserDao bookDao;
    /**
     * 下载管理器，数据来源
     */
    protected DownloadController downloadManager;
    // 是否刷新过页面
    protected boolean pageRefreshed = false;
    // 是否已经刷过ui
    protected boolean uiRefreshed = false;
    // 是否动画执行中
    protected boolean animating = false;
    // 拖动结束
    protected boolean dragEnded;
    // 处于Drop状态的位置
    protected int lastIndex = GridView.INVALID_POSITION;
    protected Animation inAnimation;
    protected Animation outAnimation;
    // 拖动移动坐标
    protected int touchStartX;
    // 拖动移动坐标
    protected int touchStartY;

    // 拖动的偏移
    protected int dragOffset;
    // 拖动开始移动距离
    protected int dragThreshold;

    // 工具条高度-动画区域
    protected int buttonBarHeight;
    protected WindowManager windowManager;
    protected WindowManager.LayoutParams windowParams;
    protected View overlayView;
    // 拖动的震动
    protected Vibrator vibrator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both objects are built from the context stored in onAttach; bookDao is a UserDao and
        // queueDao is a BookDao.
        this.bookDao = new UserDao(context);
        this.queueDao = new BookDao(context);
        // The application object must be MainApplication for this cast to succeed.
        this.downloadManager = ((MainApplication) activity.getApplication()).getDownloadManager();
        // 获取工具条高度
        View bottomBar = activity.findViewById(R.id.btn_parent);
        // The activity layout must already contain btn_parent here, or getLayoutParams is called
        // on null.
        ViewGroup.LayoutParams bottomBarParams = bottomBar.getLayoutParams();

        if (!AppUtils.isTablet(activity.getApplicationContext())) {
            // 按照1128 * 146 和实际比例对应
            this.buttonBarHeight = AppUtils.getScreenWidth() * 146 / 1128;
            // The params object is changed in place; no setLayoutParams call follows here.
            bottomBarParams.width = AppUtils.getScreenWidth();
            bottomBarParams.height = this.buttonBarHeight;
        } else {
            // Tablets keep the bar height given by the layout.
            this.buttonBarHeight = bottomBarParams.height;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        this.activity = (BookShelfAndCloudActivity) activity;
    }

    protected boolean hasPendingQueue() {
        // True when the DAO returns any entry in STATE_ACTIVE.
        return queueDao.getDownloadQueueByState(STATE_ACTIVE) != null;
    }

    /**
     * 下载队列中加入书籍时联动
     */
    protected void processDownloadQueue() {
        // Only entries in state 4 are considered, and only the first is started.
        ArrayList<DownloadQueue> infolist = this.queueDao.getDownloadQueuesByState(4);

        // 下载队列中存在下载任务，自动开始第一个任务的下载
        if (infolist != null && infolist.size() > 0) {
            DownloadQueue downloadQueue = infolist.get(0);
            Book book = this.queueDao.getBookById(Integer.valueOf(downloadQueue.getBookid()));

            // Disk space is checked for the first entry only; when full, every entry in the list
            // is set to state 2 and saved, and nothing starts.
            if (AppUtils.isDiskFull(book, downloadQueue.getType())) {
                ToastHelper.showToast(this.activity.getApplicationContext(), getResources().getString(R.string.str_disk_full), Toast.LENGTH_LONG);

                for (int i = 0; i < infolist.size(); i++) {
                    DownloadQueue dq = infolist.get(i);
                    dq.setState(2);
                    this.queueDao.saveDownloadQueue(dq);
                }
                return;
            }

            // The first entry is set to state 1 and saved before the extension check, so its state
            // changes even when no download is started.
            downloadQueue.setState(1);
            this.queueDao.saveDownloadQueue(downloadQueue);
            // 只有ygb、package、epub才直接下载
            if (book.getExtByType(downloadQueue.getType()).equals(".ygb")
                    || book.getExtByType(downloadQueue.getType()).equals(".package") || book.getExtByType(downloadQueue.getType()).equals(".epub")) {
                // 下载文件
                this.downloadManager.startDownload(book.getId(), book.getFilePathLocal());
            }
        }
    }

    /**
     * Empty default.
     */
    public void scrollToTop() {
    };
}
