/*
 * Runs a keyword book search with a paged, pull-to-refresh result grid and a suggestion dropdown
 * fed by the stored search history. onCreate builds the views first and then the data side,
 * because initData sets the scroll listener and adapter on the grid that initViews looks up.
 * search records the keyword, empties the results and starts a load thread. loadGoods fetches one
 * page on that thread into a local list, and showLoaded posts the merge into goodsList to
 * DialogUtils.handler. The listener and runnable helpers are each built with this activity, and
 * goodsList, keyword, isSearching and resultCode are the state they share with it.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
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
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.search.SearchHistoryDbHelper;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Phone search screen (the tablet one is fragment/search/Search_Fragment). Hot tags show until a
 * keyword is searched; results are paged into goodsList, 40 per page on large screens, 24 otherwise.
 */
public class BookSearchActivity extends BaseActivity implements PullToRefreshView.OnRefreshListener {

	final static int[] selectorIds = new int[] {
			R.drawable.selector_1,
			R.drawable.selector_2,
			R.drawable.selector_3,
			R.drawable.selector_4,
			R.drawable.selector_5,
			R.drawable.selector_6,
	};
	final Context context = this;
	AutoCompleteTextView searchText;
	View magnifier;
	TextView exitButton;
	TextView noResultView;
	PullToRefreshView refreshView;
	GridViewWithHeaderAndFooter storeGrid;
	StoreGridAdapter storeAdapter;
	View footerView;
	/** Hot tags */
	LinearLayout tagLayout;
	GridView tagGrid;
	List<String> historyList;
	LoopListAdapter<String> historyAdapter;
	final LoopListAdapter.ViewFactory historyCallback = new BookSearchTagFactory(this);
	RelativeLayout resultLayout;
	/** Search results */
	final List<Goods> goodsList = new ArrayList<Goods>();
	final BasePopupWindow.PopupListener goodsSelectedListener = new BookSearchItemListener(this);
	BookStoreClient bookLoader;
	String keyword;
	/**
	 * Set once in initViews before any load. It is both the page length and the step of the paging
	 * offset: after two phone pages goodsList holds 48 items, so the next fetch starts at 48.
	 */
	int pageSize;
	boolean noMoreData;
	/**
	 * Volatile because the load thread sets it and the handler's Runnable clears it. While it is
	 * true, a further loadGoods call returns without fetching.
	 */
	private volatile boolean isSearching;
	/**
	 * Written on the load thread before the merge is posted, and read later by onLoadFinished,
	 * where 0 counts as success.
	 */
	private int resultCode;
	private int userId;
	/**
	 * A fixed label built in initData and passed unchanged to every page fetch.
	 */
	private BookLabel allLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
		setContentView(R.layout.activity_book_search);
		initViews();
		initData();
	}

	private void initViews() {
		// A tablet gets 40 per page, a phone 24.
		pageSize = AppUtils.isTablet(getApplicationContext()) ? 40 : 24;
		noResultView = (TextView) findViewById(R.id.tv_no_search_result);
		refreshView = (PullToRefreshView) findViewById(R.id.swipe_refresh);
		refreshView.setOnRefreshListener(this);
		refreshView.setLastUpdated(new Date().toLocaleString());
		refreshView.setRefreshState(PullToRefreshView.STATE_PULL_TO_REFRESH);
		storeGrid = (GridViewWithHeaderAndFooter) findViewById(R.id.gridview_store);
		footerView = View.inflate(this, R.layout.refresh_footer_layout, null);
		// The footer is added here, before initData sets the grid's adapter.
		storeGrid.addFooterView(footerView);
		storeGrid.setOnItemClickListener(new BookSearchItemClickListener(this));
		tagLayout = (LinearLayout) findViewById(R.id.tag_layout);
		tagGrid = (GridView) findViewById(R.id.tag_gridview);
		resultLayout = (RelativeLayout) findViewById(R.id.gridview_layout);
		findViewById(R.id.btn_back).setOnClickListener(new BookSearchBackClickListener(this));
		magnifier = findViewById(R.id.btn_search);
		magnifier.setOnClickListener(new BookSearchSubmitClickListener(this));
		exitButton = (TextView) findViewById(R.id.btn_exit);
		exitButton.setOnClickListener(new BookSearchProxyClickListener(this));
		AppUtils.bindTopBar(findViewById(R.id.relative_top), new BookSearchDelayCallback(this));

		searchText = (AutoCompleteTextView) findViewById(R.id.search_text);
		// The negative offset lifts the history dropdown 7 dp toward the search box.
		searchText.setDropDownVerticalOffset(AppUtils.dpToPx(-7.0F, context));
		searchText.setFocusable(true);
		searchText.setFocusableInTouchMode(true);
		searchText.requestFocus();
		searchText.addTextChangedListener(new BookSearchTextWatcher(this));
		searchText.setOnEditorActionListener(new BookSearchEditorActionListener(this));
		// The dropdown offers earlier searches from the first typed character on.
		List<String> searchHistory = new SearchHistoryDbHelper(context).getSearchHistory();
		searchText.setAdapter(new StringFilterAdapter(context, R.layout.search_history_item, searchHistory));
		searchText.setThreshold(1);
		searchText.setOnTouchListener(new SearchClearTouchListener(this));
		searchText.setOnFocusChangeListener(new BookSearchFocusListener(this));
		DialogUtils.styleText(searchText);
		DialogUtils.styleText(exitButton);
		DialogUtils.styleText(noResultView);
	}

	private void initData() {
		bookLoader = new BookStoreClient(getApplicationContext());
		// Read once here; the same user id is sent with every page fetch.
		userId = new UserDao(getApplicationContext()).getCurrentUser().getUserId();
		allLabel = new BookLabel();
		allLabel.setId(9999);
		allLabel.setName("全部品牌");
		// The image loader pauses while the grid scrolls and flings, and scroll events are passed
		// on to BookSearchLoadMoreListener, which is given this activity.
		storeGrid.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(
				ImageLoader.getInstance(), true, true, new BookSearchLoadMoreListener(this)));
		// The adapter is built on goodsList itself, so the merges in showLoaded reach the grid
		// once it is notified.
		storeAdapter = new StoreGridAdapter(goodsList, this, storeGrid);
		storeGrid.setAdapter(storeAdapter);
		// BookSearchTagLoader dismisses this dialog on success and on failure.
		DialogUtils.showLoadingDialog(context);
		new BookSearchTagLoader(this).start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		((MainApplication) getApplication()).startSync();
	}

	@Override
	protected void onStop() {
		super.onStop();
		((MainApplication) getApplication()).stopSync();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DialogUtils.setCurrentActivity(this);
		// Rebinds the grid each time the screen comes back to the front.
		refreshAdapter();
	}

	/** Pull to refresh: reloads the first page of the current keyword. */
	@Override
	public void onRefresh(PullToRefreshView view) {
		// The refresh work is handed to a new thread, so this callback returns at once.
		new Thread(new BookSearchDelayedRunnable(this)).start();
	}

	/**
	 * Switches to the results and drops input focus; only a non-empty trimmed keyword is
	 * recorded and searched.
	 */
	final void search() {
		tagLayout.setVisibility(View.GONE);
		resultLayout.setVisibility(View.VISIBLE);
		searchText.setFocusable(false);
		searchText.setFocusableInTouchMode(false);
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
		// Trimmed, so "  cat " searches "cat". Blank or all-space text still switches to the
		// result area but starts no load, and earlier results stay.
		String key = searchText.getText().toString().trim();
		if (!TextUtils.isEmpty(key)) {
			noResultView.setVisibility(View.GONE);
			SearchHistoryDbHelper dbHelper = new SearchHistoryDbHelper(context);
			dbHelper.recordSearch(key);
			// A new adapter is built so that the keyword just recorded shows up among the
			// suggestions.
			searchText.setAdapter(new StringFilterAdapter(context, R.layout.search_history_item,
					dbHelper.getSearchHistory()));
			// Set before the load thread starts, because loadGoods reads keyword on that thread.
			keyword = key;
			// Cleared at once: a posted clear could run after the load thread added the new results.
			new BookSearchClearRunnable(this).run();
			new Thread(new BookSearchLoadRunnable(this)).start();
		}
	}

	/** Loads the next page, from the load-more footer. */
	void loadNextPage() {
		new Thread(new BookSearchReloadRunnable(this)).start();
	}

	/**
	 * Runs off the UI thread: the first page when isRefresh, else the page after goodsList. The
	 * shown list takes the page on the UI thread, and the next load may start after that.
	 */
	void loadGoods(boolean isRefresh) {
		// Only one page load runs at a time. The flag stays set until the UI thread has merged the
		// page, so a footer load during a refresh is dropped, not queued.
		if (isSearching) {
			return;
		}
		isSearching = true;
		ArrayList<Goods> data = new ArrayList<Goods>();
		if (isRefresh) {
			// Only the offset and the argument after userId differ between this fetch and the
			// next-page one.
			resultCode = bookLoader.fetchGoodsListDetailed(allLabel, true, "0", "-1", "-1", 0, pageSize,
					userId, 1, false, keyword, data, null);
			// A successful fetch with no goods takes the refresh runnable. Every other outcome,
			// failures included, takes the results runnable with the same data.
			if (resultCode == 0 && data.isEmpty()) {
				showLoaded(true, data, new BookSearchRefreshRunnable(this));
			} else {
				showLoaded(true, data, new BookSearchResultsRunnable(this, data));
			}
		} else {
			// The offset is the count already shown: with 24 goods in the list the fetch asks for
			// the 25th onward.
			resultCode = bookLoader.fetchGoodsListDetailed(allLabel, true, "0", "-1", "-1", goodsList.size(),
					pageSize, userId, 0, false, keyword, data, null);
			showLoaded(false, data, new BookSearchResultsCheckRunnable(this, data));
		}
	}

	private void showLoaded(final boolean isRefresh, final List<Goods> data, final Runnable then) {
		// goodsList is changed only inside this posted Runnable. The flag is cleared before
		// then.run, so a load that the follow-up starts is not turned away.
		DialogUtils.handler.post(new Runnable() {
			public void run() {
				if (isRefresh) {
					// A refresh replaces the list; a next page is appended. An empty page adds
					// nothing.
					goodsList.clear();
				}
				goodsList.addAll(data);
				isSearching = false;
				then.run();
			}
		});
	}

	/** On failure the toast says whether the network is down or the update failed. */
	final void onLoadFinished() {
		// The page was already merged in showLoaded, so a failure here only picks the toast and
		// does not notify the grid.
		if (resultCode == 0) {
			storeAdapter.notifyDataSetChanged();
		} else if (!AppUtils.isNetworkAvailable(this)) {
			ToastHelper.showToast(context, getResources().getString(R.string.net_error), 1000);
		} else {
			ToastHelper.showToast(context, getResources().getString(R.string.update_failed), 1000);
		}
	}

	public void refreshAdapter() {
		// storeAdapter stays null until initData has run.
		if (storeAdapter != null) {
			storeAdapter.notifyDataSetChanged();
		}
	}

	final class ViewHolder {
		TextView title;
	}
}
