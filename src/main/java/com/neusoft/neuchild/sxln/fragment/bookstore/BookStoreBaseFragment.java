/*
 * Shared base for the bookstore fragments. onAttach stores the activity as both activity and
 * context, and onCreate then builds the client and DAOs and reads the current user. onCreate also
 * ensures a label with the fixed name in allLabel exists, creates a thread pool and hooks into the
 * download manager. Goods loading goes through loadGoods, which runs GoodsLoadTask or
 * GoodsPageLoadTask on the executor or, when neither load is asked for, reports completion
 * straight to the handler. Subclasses override the empty hooks such as onRefreshDone,
 * refreshAdapter and onScrollToTop.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.BookStoreMainActivity;
import com.neusoft.neuchild.sxln.activity.MainApplication;
import com.neusoft.neuchild.sxln.customerview.BasePopupWindow;
import com.neusoft.neuchild.sxln.customerview.BookStoreGridView;
import com.neusoft.neuchild.sxln.customerview.PullToRefreshView;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.BaseModel;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.BookLabel;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.PurchaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>BookStoreBaseFragment class.</p>
 *
 */
public class BookStoreBaseFragment extends Fragment {
    public Context context;
    public BasePopupWindow adapter;
    protected Activity activity;
    public View contentView;
    public UserDao shelfManager = null;
    public BookDao bookManager = null;
    public View emptyView;
    public Callback callback;
    public BookStoreClient onlineUpdater = null;
    public User user = null;
    public boolean isPhone = false;
    public boolean isLogin = false;
    public int userId = -1;
    protected int offset = 0;
    protected int page = 0;
    protected int pageSize = 99;
    protected int selectedIndex = -1;
    protected PullToRefreshView refreshView;
    public BaseModel baseModel = new BaseModel();
    protected BookLabel allLabel = null;
    protected List<Goods> goodsList = new ArrayList<Goods>();
    protected BookStoreGridView gridView;
    /**
     * reloadGoods passes this as the full-load flag, so true asks for GoodsLoadTask and false
     * falls to a page load.
     */
    protected boolean needReload = true;
    protected boolean loading = false;
    protected int baseSpacing = 0;
    /**
     * Field paused. (default is false)
     */
    protected boolean paused = false;
    /**
     * Field selecting. (default is false)
     */
    protected boolean selecting = false;
    protected String categoryId = "-1";
    protected boolean dataLoaded = false;
    protected ExecutorService executor;
    /**
     * The handler receives the progress messages built by obtainProgressMessage and the 13 and 14
     * codes sent in this class.
     */
    @SuppressLint("HandlerLeak")
    protected final Handler handler = new BookStoreHandler(this);
    protected DownloadController downloadManager;
    PullToRefreshView.OnRefreshListener refreshListener = new BookStoreRefreshListener(
            this);
    protected PopupWindow popupWindow;
    protected String sortKey = "0";
    protected int mode = 0;
    /**
     * Handed to BookStoreMainActivity as resultListener in initManagers, and called for request
     * codes 101 and 102 in onActivityResult.
     */
    public final BasePopupWindow.PopupListener messageCallback = new BookStorePopupCallback(
            this);

    /**
     * Field purchaseCallback. 购买图书回调
     */
    private BookstoreCallbacks.Listener purchaseCallback = new BookStoreDialogListener(
            this);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // context was set by onAttach, which Android runs before onCreate, so it is non-null here.
        onlineUpdater = new BookStoreClient(this.context);
        this.shelfManager = new UserDao(this.context);
        this.bookManager = new BookDao(this.context);
        this.user = this.shelfManager.getCurrentUser();
        this.isLogin = AppUtils.isLoggedIn(this.context);
        // getCurrentUser must return a user. Its id is cached in userId and refreshed only by
        // request code 2 in onActivityResult.
        this.userId = this.user.getUserId();
        this.allLabel = this.bookManager.getLabelByName("\u5168\u90e8\u54c1\u724c");

        // When the label is missing, a new one with id 9999 and the same name is saved, so later
        // lookups find it and allLabel is non-null after onCreate.
        if (this.allLabel == null) {
            BookLabel label = new BookLabel();
            label.setId(9999);
            label.setName("\u5168\u90e8\u54c1\u724c");
            this.bookManager.saveLabel(label);
            this.allLabel = label;
        }
        this.isPhone = AppUtils.isPhone(this.activity);
        this.executor = Executors.newCachedThreadPool();
        initManagers();
    }

    private void initManagers() {
        // Only a BookStoreMainActivity host receives messageCallback; other hosts get no result
        // listener.
        if (activity instanceof BookStoreMainActivity)
            ((BookStoreMainActivity) this.activity).resultListener = this.messageCallback;

        // getActivity() must be non-null, which holds because onCreate runs after the fragment is
        // attached.
        downloadManager = ((MainApplication) getActivity().getApplication())
                .getDownloadManager();
    }

    public void setupRefresh() {
        // The null guards let subclasses call this before, or without, a pull-to-refresh view or a
        // grid.
        if (this.refreshView != null) {
            this.refreshView.setOnRefreshListener(this.refreshListener);
            this.refreshView.setLastUpdated(AppUtils.getCurrentTime());
            this.refreshView.setRefreshState(PullToRefreshView.STATE_PULL_TO_REFRESH);
        }
    }

    public void setupListeners() {
        setupRefresh();
        if (this.gridView != null)
            this.gridView.setOnItemClickListener(new BookStoreItemClickListener(
                    this));
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnTouchListener(new BookStoreNoTouchListener(this));
    }

    /**
     * Static bridge so code in this package can reach the private sendProgressMessage.
     */
    static void sendProgress(BookStoreBaseFragment fragment, int mode) {
        fragment.sendProgressMessage(mode);
    }

    private void sendProgressMessage(final int mode) {
        Message msg = obtainProgressMessage(1);
        msg.arg2 = mode;
        this.handler.sendMessageDelayed(msg, 10);
    }

    /**
     * Every progress message uses what 0, and arg1 names its source: 1 from sendProgressMessage
     * and 2 from request code 3 in onActivityResult.
     */
    private Message obtainProgressMessage(final int source) {
        Message msg = this.handler.obtainMessage();
        msg.what = 0;
        msg.arg1 = source;
        return msg;
    }

    void onRefreshSucceeded() {
        // Delegates to showUpdateFailed, so it shows the update_failed toast under that method's
        // conditions.
        showUpdateFailed();
    }

    private void showUpdateFailed() {
        // No toast when there is no grid, when the status code is "0", or when isAdded() is false.
        // getStatuscode() must not be null here.
        if ((this.gridView == null) || (this.baseModel.getStatuscode().equals("0")) || (!isAdded()))
            return;
        try {
            // Any failure while building or showing the toast, such as one from getResources, is
            // swallowed.
            ToastHelper.showToast(this.context, getResources().getString(R.string.update_failed), 1000);
        } catch (Exception ex) {
        }
    }

    /**
     * Empty hooks for subclasses; no method in this class calls them.
     */
    protected void onDataStart() {
    }

    protected void onDataEnd() {
    }

    protected void onGoodsLoaded(List<Goods> goodsList) {
    }

    public void loadGoods(boolean fullLoad, boolean pageLoad,
                          boolean refresh, int mode, String keyword,
                          List<Goods> goodsList, String sortKey) {
        // fullLoad runs GoodsLoadTask, otherwise pageLoad runs GoodsPageLoadTask. With neither
        // flag set, nothing loads and status "0", a progress message and message 14 are sent at
        // once. fullLoad wins when both flags are true.
        if (fullLoad) {
            if (this.executor == null)
                this.executor = Executors.newCachedThreadPool();
            this.executor.execute(new GoodsLoadTask(this, refresh,
                    keyword, sortKey, goodsList, mode));
        } else if (pageLoad) {
            // This path needs the executor from onCreate; only the full-load path creates one when
            // it is null.
            this.executor.execute(new GoodsPageLoadTask(this, goodsList,
                    refresh, keyword, sortKey, mode));
        } else {
            // Status "0" also keeps showUpdateFailed from toasting for this skipped load.
            this.baseModel.setStatuscode("0");
            sendProgressMessage(mode);
            this.handler.sendEmptyMessage(14);
        }
    }

    public void reloadGoods(int mode, boolean refresh,
                            String keyword, List<Goods> goodsList, String sortKey) {
        if (this.allLabel == null) {
            showUpdateFailed();
            return;
        }
        // Message 13 is sent even when the name check below fails and no load starts.
        this.handler.sendEmptyMessage(13);
        // needReload is passed as fullLoad and true as pageLoad, so the load is full when
        // needReload is true and a page load otherwise. The third branch of loadGoods is never
        // taken from here.
        if ((this.allLabel.getName().equals("\u5168\u90e8\u54c1\u724c")))
            loadGoods(this.needReload, true, refresh, mode,
                    keyword, goodsList, sortKey);
    }

    public void loadBooks(boolean refresh, boolean fromBanner) {
        new RecommendLoadThread(this, refresh, fromBanner).start();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102:
            case 101: {
                messageCallback.onLaunchIntent(data);

            }
            break;
            // Code 6 always uploads feedback, whether or not a purchase follows.
            case 6:
                ((MainApplication) activity.getApplication()).uploadFeedback();
                if (data != null
                        && data.getBooleanExtra("isBuy", false)) {
                    // Missing extras default to -1, and bookManager must return a book for
                    // book_id, since its name and price feed the purchase.
                    int book_id = data.getIntExtra("book_id", -1);
                    int shop_id = data.getIntExtra("shop_id", -1);
                    int series_id = data.getIntExtra("series_id", -1);

                    Book book = bookManager
                            .getBookById(book_id);
                    // purchaseCallback is wrapped in BookstoreCallbacks with the context, so
                    // purchase results reach BookStoreDialogListener.
                    PurchaseHelper purchaseHelper = new PurchaseHelper(
                            context,
                            book_id,
                            false,
                            -1,
                            book.getName(),
                            book.getPrice(),
                            0,
                            new BookstoreCallbacks(context, purchaseCallback),
                            shop_id, series_id);
                    purchaseHelper.beginBuy();

                }
                break;
            case 3:
                if (data != null) {
                    int book_id = data.getIntExtra("book_id", -1);
                    if (book_id != -1) {
                        Goods goods = bookManager.getGoodsById(book_id);
                        // Activity.RESULT_OK is -1 and RESULT_CANCELED is 0, so only a canceled
                        // result unmarks the goods and removes it from the list. With RESULT_OK
                        // nothing changes here.
                        if (resultCode != -1) {
                            if (resultCode == 0) {
                                goods.setBookstoreBook(-1);
                                bookManager.updateGoods(goods);
                                if (goodsList != null) {
                                    // Only the first item with a matching id is removed, and the
                                    // loop breaks at once so the shifted indices are never read.
                                    for (int i = 0; i < goodsList.size(); i++) {
                                        if (goods.getId() == goodsList.get(i)
                                                .getId()) {
                                            goodsList.remove(goodsList.get(i));
                                            break;
                                        }

                                    }
                                }
                            }
                        }

                        // Sent for any result with a valid book_id (what 0, arg1 2, arg2 -1),
                        // after which onRefreshDone runs.
                        final Message msg = obtainProgressMessage(2);
                        msg.arg2 = -1;
                        this.handler.sendMessageDelayed(msg, 10);
                        onRefreshDone();
                    }
                }
                break;

            case 2:
                isLogin = AppUtils.isLoggedIn(context);
                // Refreshes the cached login state and user id, which onCreate read only once.
                userId = shelfManager.getCurrentUser().getUserId();
                break;
            default:
                break;
        }

    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void onRefreshDone() {
    }

    public void onLoadDone() {
    }

    void onPopupDismiss(PopupWindow popup) {
        dismissPopup(popup);
    }

    private void dismissPopup(PopupWindow popup) {
        if ((popup != null) && (popup.isShowing()))
            popup.dismiss();
    }

    private void clearList(List<?> list) {
        if (list != null)
            list.clear();
    }

    @Override
    public void onDestroy() {
        // paused is set before the list is cleared and the popup closed, all ahead of
        // super.onDestroy.
        this.paused = true;
        clearList(this.goodsList);
        // adapter is a BasePopupWindow, which dismissPopup accepts as a PopupWindow.
        dismissPopup(this.adapter);
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.context = activity;
    }


    public void refreshAdapter() {
    }

    public void onScrollToTop() {
    }

    /**
     * <p>Callback interface.</p>
     *
     */
    public interface Callback {
        void onChanged();
    }
}
