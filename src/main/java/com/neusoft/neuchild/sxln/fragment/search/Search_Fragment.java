/*
 * Search screen that shows hot tags until the user searches, then a grid of goods results loaded a
 * page at a time. The root view is inflated once and reused. initViews wires the views and
 * listeners, and initData then builds the grid adapter over searchResults and starts
 * TagLoadThread. performSearch records the keyword in history and starts ShowLoadingTask on a new
 * thread. loadSearchResults fetches a page and posts every change to searchResults and the view to
 * DialogUtils.handler. The isSearching flag lets only one fetch run at a time.
 */
package com.neusoft.neuchild.sxln.fragment.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.BasePopupWindow;
import com.neusoft.neuchild.sxln.customerview.GridViewWithHeaderAndFooter;
import com.neusoft.neuchild.sxln.customerview.LoopListAdapter;
import com.neusoft.neuchild.sxln.customerview.PullToRefreshView;
import com.neusoft.neuchild.sxln.customerview.StoreGridAdapter;
import com.neusoft.neuchild.sxln.customerview.StringFilterAdapter;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.BookLabel;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.search.SearchHistoryDbHelper;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Search_Fragment extends SearchBaseFragment implements PullToRefreshView.OnRefreshListener {

    private View rootLayout;
    TextView noResultText;
    RelativeLayout gridLayout;
    ImageView clearButton;
    StoreGridAdapter goodsAdapter;
    BookStoreClient searchUpdateManager;
    /**
     * Captured once in initData and sent with every search fetch.
     */
    private int searchUserId;
    AutoCompleteTextView searchInput;
    PullToRefreshView pullRefreshView;
    TextView cancelButton;
    List<String> tagList;
    private Drawable clearIcon;
    final static int[] selectorDrawables = new int[]{
            R.drawable.selector_1,
            R.drawable.selector_2,
            R.drawable.selector_3,
            R.drawable.selector_4,
            R.drawable.selector_5,
            R.drawable.selector_6,
    };
    /**
     * 标签
     */
    LoopListAdapter<String> tagAdapter;
    /**
     * 标签的layout
     */
    LinearLayout tagLayout;
    /**
     * 标签的grid
     */
    GridView tagGrid;
    boolean isTagVisible;
    /**
     * 搜索
     */
    String keyword;
    /**
     * Set when a fetch starts and cleared only inside the runnable that merges its results on
     * DialogUtils.handler.
     */
    private boolean isSearching;
    /**
     * Code from the last fetch; 0 counts as success in updateResultView.
     */
    private int resultCode;
    /**
     * Built locally with id 9999 and the same name as the base class's allLabel, and passed to
     * every search fetch.
     */
    private BookLabel allLabelFilter;
    /**
     * 搜索结果
     */
    final List<Goods> searchResults = new ArrayList<>();
    /**
     * 上拉加载更多的控件
     */
    View footerView;
    GridViewWithHeaderAndFooter goodsGridView;
    /**
     * 分页
     */
    int searchPageSize;
    public BasePopupWindow searchShareHelper;
    /**
     * 标签点击回调
     */
    LoopListAdapter.ViewFactory tagClickListener = new TagViewFactory(this);
    final BasePopupWindow.PopupListener itemClickListener = new SearchPopupListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built only on the first call and returned as they are afterwards. initViews
        // must run before initData, which uses goodsGridView.
        if (rootLayout == null) {
            rootLayout = inflater.inflate(R.layout.fragment_view_search, container, false);
            initViews();
            initData();
        }
        return rootLayout;
    }


    private void initData() {
        searchUpdateManager = new BookStoreClient(context);
        UserDao searchUserConfig = new UserDao(context);
        User searchUser = searchUserConfig.getCurrentUser();
        searchUserId = searchUser.getUserId();

        //判断是否上拉到了最后一行
        goodsGridView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(ImageLoader.getInstance(), true, true, new LoadMoreListener(this)));
        allLabelFilter = new BookLabel();
        allLabelFilter.setId(9999);
        allLabelFilter.setName("全部品牌");

        // The adapter is built on searchResults, the list the fetch runnables later fill.
        goodsAdapter = new StoreGridAdapter(searchResults, context, goodsGridView);
        goodsGridView.setAdapter(goodsAdapter);
        // TagLoadThread dismisses the wait dialog whether the tag load succeeds or fails.
        DialogUtils.showLoadingDialog(context);
        loadTags();
    }

    public void refreshUi() {
        // Adapter work is posted to DialogUtils.handler, so this may be called from any thread.
        DialogUtils.handler.post(new AdapterUpdateTask(this));
    }

    public void startHideLoading() {
        new Thread(new HideLoadingTask(this)).start();
    }

    /**
     * 下拉刷新
     *
     * @param refreshView 下拉刷新控件
     */
    @Override
    public void onRefresh(PullToRefreshView refreshView) {
        // Pull-to-refresh runs UpdateTimeTask on a new thread.
        new Thread(new UpdateTimeTask(this)).start();
    }

    /**
     * 加载 书本 标签
     */
    private void loadTags() {
        new TagLoadThread(this).start();
    }

    private void initViews() {
        searchPageSize = AppUtils.isTablet(context) ? 40 : 24;
        noResultText = (TextView) rootLayout.findViewById(R.id.tv_no_search_result);
        pullRefreshView = (PullToRefreshView) rootLayout.findViewById(R.id.swipe_refresh);
        pullRefreshView.setOnRefreshListener(this);
        pullRefreshView.setLastUpdated(new Date().toLocaleString());
        pullRefreshView.setRefreshState(PullToRefreshView.STATE_PULL_TO_REFRESH);
        goodsGridView = (GridViewWithHeaderAndFooter) rootLayout.findViewById(R.id.gridview_store);
        //加载更多
        footerView = View
                .inflate(context, R.layout.refresh_footer_layout, null);
        // The footer adds a grid position after the results, which GoodsItemClickListener skips.
        goodsGridView.addFooterView(footerView);
        tagLayout = (LinearLayout) rootLayout.findViewById(R.id.tag_layout);
        tagGrid = (GridView) rootLayout.findViewById(R.id.tag_gridview);
        gridLayout = (RelativeLayout) rootLayout.findViewById(R.id.gridview_layout);
        clearButton = (ImageView) rootLayout.findViewById(R.id.delete_all_text);
        goodsGridView.setOnItemClickListener(new GoodsItemClickListener(this));
        // search text
        searchInput = (AutoCompleteTextView) rootLayout.findViewById(R.id.search_text);
        searchInput.setDropDownVerticalOffset(AppUtils.dpToPx(-7.0F, context));
        // On phones, the input and its layout are set to four fifths of the screen width; a 1080
        // px screen gives 864 px.
        if (!AppUtils.isTablet(activity)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchInput.getLayoutParams();
            params.width = AppUtils.getScreenWidth() * 4 / 5;
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) rootLayout.findViewById(R.id.search_layout).getLayoutParams();
            params1.width = params.width;
        }
        // When the activity was started with a "key" bundle, the keyboard is hidden and the input
        // type is TYPE_NULL. Otherwise the input takes focus for typing.
        Bundle extras = activity.getIntent().getBundleExtra("key");
        if (extras == null) {
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.requestFocus();
        } else {
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            searchInput.setInputType(InputType.TYPE_NULL);
        }
        // 删除按钮点击：清除输入的文字
        clearButton.setOnClickListener(new ClearClickListener(this));
        // 设置删除图标
        clearIcon = getResources().getDrawable(R.drawable.btn_clear);
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchInput.setOnEditorActionListener(new SearchEditorListener(this));
        SearchHistoryDbHelper dbHelper = new SearchHistoryDbHelper(context);
        // Suggestions come from saved search history; performSearch rebuilds this adapter after
        // recording a new term.
        List<String> searchHistory = dbHelper.getSearchHistory();
        StringFilterAdapter searchAdapter = new StringFilterAdapter(context,
                R.layout.search_history_item, searchHistory);
        searchInput.setAdapter(searchAdapter);
        searchInput.setOnTouchListener(new ClearButtonTouchListener(this));
        // Suggestions appear from the first typed character.
        searchInput.setThreshold(1);
        searchInput.setOnFocusChangeListener(new FocusDropdownListener(this));
        DialogUtils.styleText(searchInput);
        // 取消按钮
        cancelButton = (TextView) rootLayout.findViewById(R.id.btn_exit);
        DialogUtils.styleText(cancelButton);
        DialogUtils.styleText(noResultText);
    }


    public void onSearchButtonClick() {
        // The check is on untrimmed text, so input of only spaces gets through; performSearch then
        // trims it to empty and only switches the layout.
        if (searchInput.getText().toString().equals("")) {
            DialogUtils.showToast(context, R.string.input_prompt);
        } else {
            com.stats.analytics.Analytics.onEvent(context, "StoreSearchViewSearchButton");
            performSearch();
        }
    }

    final void performSearch() {
        // The result layout is shown and input focus is removed before any fetch is started.
        tagLayout.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);
        searchInput.setFocusable(false);
        searchInput.setFocusableInTouchMode(false);
        // 隐藏输入键盘，
        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        //到网络获取结果
        String searchKey = searchInput.getText().toString().trim();
        // An empty trimmed key leaves the result grid showing and starts no fetch.
        if (!TextUtils.isEmpty(searchKey)) {
            noResultText.setVisibility(View.GONE);
            SearchHistoryDbHelper dbHelper = new SearchHistoryDbHelper(context);
            // The term is recorded first, so the rebuilt suggestion adapter already includes it.
            dbHelper.recordSearch(searchKey);
            List<String> searchHistory = dbHelper.getSearchHistory();
            StringFilterAdapter searchAdapter = new StringFilterAdapter(context,
                    R.layout.search_history_item, searchHistory);
            searchInput.setAdapter(searchAdapter);
            // loadSearchResults reads this keyword for its fetches.
            keyword = searchKey;
            new Thread(new ShowLoadingTask(this)).start();
        }
    }

    static void accessLoadSearchResults(Search_Fragment fragment, boolean isRefresh) {
        fragment.loadSearchResults(isRefresh);
    }

    /**
     * 到网络获取结果
     *
     * @param isRefresh isRefresh
     */
    void loadSearchResults(boolean isRefresh) {
        // A call made while a fetch is running returns at once. The flag is cleared only after the
        // results are merged on the handler.
        if (!isSearching) {
            isSearching = true;
            ArrayList<Goods> data = new ArrayList<>();
            if (isRefresh) {
                // A refresh passes 0 where the load-more path passes searchResults.size(), and it
                // replaces the list instead of appending to it.
                resultCode = searchUpdateManager
                        .fetchGoodsListDetailed(allLabelFilter, true, "0", "-1", "-1", 0, searchPageSize, searchUserId, 1, false, keyword, data, null);
                // The shown results change on the UI thread, ahead of the task that redraws them.
                DialogUtils.handler.post(new Runnable() {
                    public void run() {
                        isSearching = false;
                        searchResults.clear();
                        searchResults.addAll(data);
                    }
                });
                // A successful fetch with no rows goes to AdapterRefreshTask; every other outcome,
                // including failure, goes to ResultCheckTask with the rows.
                if (resultCode == 0 && data.isEmpty()) {
                    DialogUtils.handler.post(new AdapterRefreshTask(this));
                } else {
                    DialogUtils.handler.post(new ResultCheckTask(this, data));
                }
            } else {
                // Load-more passes the current result count. For example, 24 results on a phone
                // requests 24 more starting after them.
                resultCode = searchUpdateManager.fetchGoodsListDetailed(allLabelFilter, true, "0", "-1", "-1", searchResults.size(), searchPageSize, searchUserId, 0, false, keyword, data, null);
                DialogUtils.handler.post(new Runnable() {
                    public void run() {
                        isSearching = false;
                        searchResults.addAll(data);
                    }
                });
                // Queued behind the append, so it sees the merged list.
                DialogUtils.handler.post(new SecondResultCheckTask(this, data));
            }
        }
    }

    final void updateResultView() {
        // 0 redraws the grid. Any other code shows a toast: a network error when there is no
        // connection, otherwise an update failure.
        if (resultCode == 0) {
            goodsAdapter.notifyDataSetChanged();
        } else {
            if (!AppUtils.isNetworkAvailable(activity))
                ToastHelper.showToast(context, getResources().getString(R.string.net_error), 1000);
            else
                ToastHelper.showToast(context, getResources().getString(R.string.update_failed), 1000);
        }
    }

    final class SearchHolder {
        TextView textView;
    }
}
