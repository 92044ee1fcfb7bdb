/*
 * Shows the user's purchased books in a grid and keeps each item's download progress current.
 * onCreateView inflates the layout, sets up the grid, footer and scroll listener, and registers a
 * receiver for the "RefreshCloudData" action, which onDestroyView unregisters. scheduleDelayedLoad
 * posts a reload after DELAY_MS, and loadCloudBooks fetches the first page, replaces the shared
 * books list in place, and queues follow-up work on the handler. Progress updates enter through
 * postUpdate and reach the handler as message 6; refreshItemView then redraws either the whole
 * grid or one matching book.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.CloudBookAdapter;
import com.neusoft.neuchild.sxln.customerview.GridViewWithHeaderAndFooter;
import com.neusoft.neuchild.sxln.customerview.MainShelfGridAdapter;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 云书库展示Fragment
 */
public class BookCloud_Fragment extends BookShelfBaseFragment {
    CloudCallback callback;

    public void setCallback(CloudCallback callback) {
        this.callback = callback;
    }

    public interface CloudCallback {
        void onCloudRefresh();

        void onCloudProgress(int bookid, int progress);
    }

    // 店内购买点击
    private TextView goStoreButton;

    // 底部刷新视图
    View footerView;

    // 是否正在提取数据
    boolean loading;
    // 已购买图书列表
    CloudBookAdapter adapter;
    // 书库数据展示view
    GridViewWithHeaderAndFooter gridView = null;
    // 在adapter中间层处理事件
    MainShelfGridAdapter.BookShelfListener adapterListener;
    // 已购买图书
    ArrayList<Book> books = new ArrayList<Book>();
    // 是否还有图书
    boolean noMoreData = false;
    @SuppressLint("HandlerLeak")
    final Handler handler = new BookCloudHandler(this);
    final DownloadController.TaskListener downloadListener = new CloudDownloadListener(this);
    /**
     * Created with the fragment but registered only in onCreateView, so each registration is
     * matched by the unregister in onDestroyView.
     */
    BroadcastReceiver refreshReceiver = new CloudRefreshReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_book_cloud, container, false);
        initViews();
        // Registering here rather than in onCreate keeps registration paired with the unregister
        // in onDestroyView across view re-creation.
        registerRefreshReceiver();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // context is the activity stored in onAttach, the same object the receiver was registered
        // on.
        context.unregisterReceiver(refreshReceiver);
    }

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter("RefreshCloudData");
        context.registerReceiver(refreshReceiver, filter);
    }

    private void initViews() {
        this.goStoreButton = (TextView) rootView.findViewById(R.id.go_store_pur);
        this.goStoreButton.setOnClickListener(new CloudTabClickListener(this));
        gridView = (GridViewWithHeaderAndFooter) rootView.findViewById(R.id.gridview_bought);
        // Tablets get three columns; other devices keep the column count from the layout.
        if (AppUtils.isTablet(activity)) {
            gridView.setNumColumns(3);
        }

        // 添加底部刷新视图
        footerView = View.inflate(activity, R.layout.refresh_footer_layout, null);
        gridView.addFooterView(footerView);

        // 设置滚动加载监听器
        setScrollListener();
    }

    /**
     * 刷新单项内容(进度刷新)
     * 
     * @param bookid
     * @param progress
     */
    void refreshItemView(int bookid, int progress) {
        if (adapter != null) {
            // The pair bookid -1 with progress 0 means redraw the whole grid; any other pair
            // refreshes only the book whose id matches.
            if (bookid == -1 && progress == 0) {
                adapter.notifyDataSetChanged();
            } else {
                // 刷新progress
                updateBookItem(bookid, progress);
            }
        }
    }

    /**
     * 发送进度信息
     * 
     * @param bookid
     * @param progress
     */
    final void sendProgressMessage(int bookid, int progress) {
        // obtainMessage takes a pooled Message already targeted at this handler; what 6 carries
        // the book id in arg1 and the progress in arg2.
        Message msg = handler.obtainMessage();
        msg.what = 6;
        msg.arg1 = bookid;
        msg.arg2 = progress;
        handler.sendMessage(msg);
    }

    /**
     * 更新具体书
     * 
     * @param bookid
     * @param progress
     */
    private void updateBookItem(int bookid, int progress) {
        // 在已购买图书列表中寻找book
        Book book = null;
        // index stays -1 when no id matches; book then still holds the last scanned entry, so the
        // index check, not book, decides whether to refresh.
        int index = -1;
        List<Book> listTemp = adapter.getBooks();
        for (int i = 0; listTemp != null && i < listTemp.size(); i++) {
            book = listTemp.get(i);
            if (bookid == book.getId()) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            adapter.refreshBook(book, gridView);
        }
    }

    // --------------------------------------------------------------------
    // 列表选择事件监听器
    // --------------------------------------------------------------------

    /**
     * 选择动作监听器
     */
    protected void createAdapterListener() {
        adapterListener = new CloudActionListener(this);
    }

    /**
     * 创建滚动事件处理<br>
     * 滑动自动加载
     */
    protected void setScrollListener() {
        // 设置滑动监听器
        gridView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(ImageLoader.getInstance(), true, true, new CloudLoadMoreListener(this)));
    }

    // --------------------------------------------------------------------
    //
    // 数据刷新
    //
    // --------------------------------------------------------------------

    /**
     * 刷新已购买图书
     */
    public void scheduleDelayedLoad() {
        // Delays the load by DELAY_MS (100 ms).
        handler.postDelayed(new RefreshBooksRunnable(this), DELAY_MS);
    }

    /**
     * 加载已购买图书
     */
    final void loadCloudBooks() {
        // 防止并发
        if (loading) {
            // A second call while a load is in progress returns at once instead of starting
            // another fetch.
            return;
        }
        // 正在加载
        loading = true;

        // bookDao is the UserDao from the base class; the current user's id selects whose
        // purchases are fetched.
        User user = bookDao.getCurrentUser();
        BookStoreClient storeClient = new BookStoreClient(activity.getApplicationContext());
        // 获取图书(最新)
        int userId = user.getUserId();
        List<Book> list = new ArrayList<Book>();
        // Requests the first page: PAGE_SIZE (40) books from offset 0, appended to list; a
        // non-zero return is treated as an error.
        int errorCode = storeClient.fetchPurchasedBooks(userId, PAGE_SIZE, 0, list);
        // 加载完成
        loading = false;

        // A short page, for example 12 results against 40, marks that no later page exists; this
        // also runs on error, when list may be empty.
        if (list.size() < BookShelfBaseFragment.PAGE_SIZE) {
            noMoreData = true;
        }

        // On error books is left unchanged and only the reset runnable is queued.
        if (errorCode != 0) {
            handler.post(new CloudListResetRunnable(this));
        } else {
            // 重新加载的时候做了一次清除
            if (books != null) {
                // Clearing and refilling in place keeps the same list object, so holders of that
                // reference see the new content.
                books.clear();
                books.addAll(list);
            }

            // The empty check and messages 5 and 14 are queued in this order and run later on the
            // handler's thread.
            handler.post(new ShelfEmptyCheckRunnable(this, list));
            handler.sendEmptyMessage(5);
            handler.sendEmptyMessage(14);
        }
    }

    public void postUpdate(int bookId, int progress) {
        sendProgressMessage(bookId, progress);
    }

    @Override
    public void scrollToTop() {
        AppUtils.scrollToTop(gridView, 300);
    }

    public void clearBooks() {
        // noMoreData is reset so a later load can page again.
        books.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        noMoreData = false;
    }

    public CloudBookAdapter getAdapter() {
        return this.adapter;
    }
}
