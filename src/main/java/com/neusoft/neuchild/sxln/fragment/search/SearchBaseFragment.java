/*
 * Shared base for the store's search fragments. It holds the DAOs, store client, user state,
 * paging flags and goods list that subclasses fill, and it routes load results to the UI. onAttach
 * must run first because it sets activity and context. onCreate then builds the helpers, makes
 * sure the 全部品牌 label exists, starts a cached thread pool and hooks up the popup listener and
 * download manager. loadGoodsPage and loadGoods either hand work to tasks on executor or post
 * straight to uiHandler, whose MSG_LOAD_COMPLETE handling recomputes hasNextPage and redraws the
 * grid. onActivityResult applies results coming back from login, detail, purchase and popup
 * screens.
 */
package com.neusoft.neuchild.sxln.fragment.search;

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
import com.neusoft.neuchild.sxln.fragment.bookstore.BookstoreCallbacks;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.PurchaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchBaseFragment extends Fragment{
    public UserDao userManager = null;
    public Context context = null;
    public BookDao bookDataStore = null;
    public BookStoreClient updateManager = null;
    public User user = null;
    public boolean isTablet = false;
    public boolean isLogin = false;
    /**
     * Stays -1 until onCreate reads the current user, and request code 2 in onActivityResult
     * refreshes it.
     */
    public int userId = -1;
    protected String sortType = "0";
    protected DownloadController downloadManager;
    protected String filterKey = "-1";
    protected Activity activity;
    protected int pageStart = 0;
    protected int pageCount = 0;
    protected PullToRefreshView refreshView = null;
    protected BookStoreGridView goodsGrid = null;
    protected int selectedTagId = -1;
    public BaseModel responseModel = new BaseModel();
    protected int selectedPosition = -1;
    protected int maxItemCount = 99;
    protected int pageIndex;
    protected BookLabel allLabel = null;
    protected List<Goods> goodsList = new ArrayList<Goods>();
    /**
     * Passed as the isCategory argument of loadGoods by loadGoodsPage, so it picks between
     * SearchLoadTask and LoadPageTask.
     */
    protected boolean hasMoreData = true;
    /**
     * Rewritten by SearchHandler after each accepted MSG_LOAD_COMPLETE.
     */
    protected boolean hasNextPage = false;
    protected String searchKeyword;
    // 加载图书数据后通知界面更新的标志
    protected static final int MSG_LOAD_COMPLETE = 0;
    // 显示加载对话框
    protected static final int MSG_SHOW_LOADING = 13;
    // 关闭加载对话框并显示更新时间
    protected static final int MSG_LOAD_REFRESH = 14;
    // 网络连接错误
    protected static final int MSG_LOAD_NO_NET = 17;
    protected ExecutorService executor = null;
    /**
     * SearchHandler drops load-complete messages whose arg2 is neither this value nor -1.
     */
    protected int searchMode = 0;
    /**
     * Set in onDetach. While it is true, SearchHandler skips grid updates from messages that are
     * still pending.
     */
    protected boolean isDetached = false;
    protected PopupWindow sharePopup;
    protected BasePopupWindow shareHelper;
    protected View shareRootView;
    protected boolean isLoading = false;
    protected boolean isRefreshing = false;
    /**
     * Wrapped in BookstoreCallbacks and handed to PurchaseHelper when a purchase result comes back
     * under request code 6.
     */
    private BookstoreCallbacks.Listener buyCallback = new EmptyCallback(this);
    public SearchCallback callback=null;
    public View emptyView;
    public View loadingView;
    public interface SearchCallback
    {
        void onComplete();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store client and both DAOs are built from context, which only onAttach assigns.
        updateManager = new BookStoreClient(context);
        userManager = new UserDao(context);
        bookDataStore = new BookDao(context);
        user = userManager.getCurrentUser();
        isLogin = AppUtils.isLoggedIn(context);
        // getCurrentUser must return a user here, because its id is read straight away and cached
        // in userId.
        userId = user.getUserId();

        // loadGoodsPage only loads when allLabel is non-null and carries this name. If the DAO has
        // no such label, one with id 9999 is created, saved and used instead, so later loads
        // always find it.
        allLabel = bookDataStore.getLabelByName("全部品牌");
        if (allLabel == null) {
            BookLabel tag = new BookLabel();
            tag.setId(9999);
            tag.setName("全部品牌");
            bookDataStore.saveLabel(tag);
            allLabel = tag;
        }
        isTablet = AppUtils.isTablet(activity);
        // Cached pool used by loadGoods; the category path recreates it if it is null.
        executor = Executors.newCachedThreadPool();
        // Needs activity from onAttach, and getActivity, to be set already.
        initShareAndDownload();
    }

    private void initShareAndDownload() {
        this.shareRootView = activity.findViewById(R.id.root_share_pop);
        // Popup results reach intentHandler directly only when the host is BookStoreMainActivity.
        // Otherwise they come only through request codes 101/102 in onActivityResult.
        if (activity instanceof BookStoreMainActivity) {
            BookStoreMainActivity parent = (BookStoreMainActivity) activity;
            parent.resultListener = intentHandler;
        }
        // The cast requires the host application to be a MainApplication.
        downloadManager = ((MainApplication) getActivity().getApplication()).getDownloadManager();
    }

    /**
     * Call after a subclass has assigned refreshView and goodsGrid; a null one is skipped.
     */
    public void setupRefreshView() {
        if (refreshView != null) {
            refreshView.setOnRefreshListener(refreshListener);
            refreshView.setLastUpdated(AppUtils.getCurrentTime());
            refreshView.setRefreshState(PullToRefreshView.STATE_PULL_TO_REFRESH);
        }
        if (goodsGrid != null) {
            goodsGrid.setOnItemClickListener(new ItemClickListener(this));
        }
    }

    @Override
    public void onViewCreated(View itemView, Bundle savedInstanceState) {
        super.onViewCreated(itemView, savedInstanceState);
        itemView.setOnTouchListener(new ConsumeTouchListener(this));
    }

    /**
     * 刷新回调
     */
    PullToRefreshView.OnRefreshListener refreshListener = new PullRefreshHandler(this);

    /**
     * Hook for subclasses; empty here.
     */
    protected void onPrepareLoad() {}

    protected void onGoodsLoaded(List<Goods> result) {}

    static void accessSendDelayedMessage(SearchBaseFragment fragment, int pageStart) {
        fragment.sendDelayedMessage(pageStart);
    }

	/**
	 * Queues MSG_LOAD_COMPLETE with arg1 set to 1 and arg2 set to pageStart, delivered after 10
	 * ms. loadGoods passes its mode here, and SearchHandler compares arg2 with searchMode to
	 * decide whether to redraw.
	 */
	void sendDelayedMessage(int pageStart) {
		Message msg = createMessage(1);
		msg.arg2 = pageStart;
		uiHandler.sendMessageDelayed(msg, 10);
	}

	/**
	 * Takes a pooled Message from uiHandler. SearchHandler reads only what and arg2; arg1 just
	 * records loadPages.
	 */
	private Message createMessage(int loadPages) {
		Message msg = uiHandler.obtainMessage();
		msg.what = MSG_LOAD_COMPLETE;
		msg.arg1 = loadPages;
		return msg;
	}

	@SuppressLint("HandlerLeak")
	protected final Handler uiHandler = new SearchHandler(this);

    public void onLoadComplete() {

    }

    public void onLoadFailed() {

    }

    static void accessShowErrorToast(SearchBaseFragment fragment) {
        fragment.showErrorToast();
    }

    void showErrorToast() {
        // Shows a toast only when a grid exists, the last status code is not "0" and the fragment
        // is added. isAdded keeps getResources from being called while detached, and any exception
        // from the toast is swallowed.
        if (goodsGrid != null && !responseModel.getStatuscode().equals("0") && isAdded()) {
            try {
                ToastHelper.showToast(context, getResources().getString(R.string.update_failed), 1000);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Picks one of three paths. If isCategory is set, a SearchLoadTask runs on the executor, which
     * is created first if needed. Otherwise, if isLoadPages is set, a LoadPageTask runs on the
     * executor from onCreate. With neither set, nothing is fetched and the UI is simply told the
     * load finished.
     */
    public void loadGoods(boolean isCategory, boolean isLoadPages, boolean isSearch, int mode, String keyword, List<Goods> goodsList, String filterKey) {
        if (isCategory) {
            if (executor == null)
                executor = Executors.newCachedThreadPool();
            executor.execute(new SearchLoadTask(this, isSearch, keyword, filterKey, goodsList, mode));
            return;
        }
        if (isLoadPages) {
            executor.execute(new LoadPageTask(this, goodsList, isSearch, keyword, filterKey, mode));
            return;
        }
        // A status of "0" keeps showErrorToast silent when MSG_LOAD_REFRESH arrives right after.
        responseModel.setStatuscode("0");
        sendDelayedMessage(mode);
        uiHandler.sendEmptyMessage(MSG_LOAD_REFRESH);

    }


    public void loadGoodsPage(int mode, boolean isSearch, String keyword, List<Goods> goodsList, String filterKey) {
        // Without the label there is nothing to load. showErrorToast only shows if the last status
        // code is not "0".
        if (allLabel == null) {
            showErrorToast();
            return;
        }

        // The loading dialog goes up before the load is dispatched.
        uiHandler.sendEmptyMessage(MSG_SHOW_LOADING);

        if (allLabel.getName().equals("全部品牌")) {
            // isLoadPages is always true from here. If hasMoreData is true, a SearchLoadTask runs;
            // if it is false, a LoadPageTask runs instead.
            loadGoods(hasMoreData, true, isSearch, mode, keyword, goodsList, filterKey);
        }
    }

    /**
     * start the recommendedlist load thread
     */
    public void startLoadThread(final boolean hasTab, final boolean isAllClicked) {
        // Each call starts a new, separate thread.
        new RecommendLoadThread(this, hasTab, isAllClicked).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                // Request 2 re-reads login state and user id, since they may have changed on the
                // other screen.
                isLogin = AppUtils.isLoggedIn(context);
                userId = userManager.getCurrentUser().getUserId();
                break;
            case 3:
                if (data != null) {
                    // An id of -1 means the result carried no book, so nothing is updated or
                    // redrawn.
                    int detailBookId = data.getIntExtra("book_id", -1);
                    if (detailBookId != -1) {
                        Goods detailBook = bookDataStore.getGoodsById(detailBookId);
                        // On RESULT_CANCELED the book is marked -1 and saved. The first goods
                        // entry with the same id is removed from goodsList, and the loop stops
                        // right after the removal.
                        if (resultCode != Activity.RESULT_OK && resultCode == Activity.RESULT_CANCELED) {
                            detailBook.setBookstoreBook(-1);
                            bookDataStore.updateGoods(detailBook);
                            if (goodsList != null) {
                                for (int i = 0; i < goodsList.size(); i++) {
                                    if (detailBook.getId() == goodsList.get(i).getId()) {
                                        goodsList.remove(goodsList.get(i));
                                        break;
                                    }
                                }
                            }
                        }
                        // arg2 of -1 makes SearchHandler redraw whatever searchMode is. The redraw
                        // is sent for any result that carries a book id, cancelled or not.
                        Message msg = createMessage(2);
                        msg.arg2 = -1;
                        uiHandler.sendMessageDelayed(msg, 10);
                        onLoadComplete();
                    }

                }
                break;
            case 6:
                ((MainApplication) activity.getApplication()).uploadFeedback();
                if (data != null) {
                    // A purchase starts only when the isBuy extra is true. It uses the local
                    // book's name and price, and shop and series ids default to -1. The book must
                    // already be stored locally.
                    if (data.getBooleanExtra("isBuy", false)) {
                        int bookId = data.getIntExtra("book_id", -1);
                        int shopId = data.getIntExtra("shop_id", -1);
                        int seriesId = data.getIntExtra("series_id", -1);
                        Book localBook = bookDataStore.getBookById(bookId);
                        PurchaseHelper pHelper = new PurchaseHelper(context, bookId, false,
                                -1, localBook.getName(), localBook.getPrice(), 0, new BookstoreCallbacks(context, buyCallback), shopId, seriesId);
                        pHelper.beginBuy();
                    }
                }
                break;
            case 101:
            case 102:
                // Popup results can arrive here or directly through
                // BookStoreMainActivity.resultListener; both reach the same intentHandler. data
                // may be null.
                intentHandler.onLaunchIntent(data);
                break;
            default:
                break;
        }
    }

    public void setCallback(SearchCallback callback){
        this.callback=callback;
    }

    static void accessDismissPopup(SearchBaseFragment fragment, PopupWindow popupWindow) {
        fragment.dismissPopup(popupWindow);
    }

    void dismissPopup(PopupWindow popupWindow) {
        // Dismisses only a popup that exists and is showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void clearList(List<Goods> goodsList) {
        if (goodsList != null) {
            goodsList.clear();
        }

    }

    @Override
    public void onDetach() {
        // The flag is set first, so load-complete messages still queued on uiHandler stop touching
        // the grid while the list is cleared.
        isDetached = true;
        clearList(goodsList);
        dismissPopup(shareHelper);
        super.onDetach();
    }

    /**
     * One shared instance: it is registered with BookStoreMainActivity and also called for request
     * codes 101 and 102.
     */
    public final BasePopupWindow.PopupListener intentHandler = new PopupResultHandler(this);


    @Override
    public void onAttach(Activity activity) {
        // activity and context refer to the same object. The helpers built in onCreate read
        // context.
        super.onAttach(activity);
        this.activity = activity;
        context = activity;
    }
}
