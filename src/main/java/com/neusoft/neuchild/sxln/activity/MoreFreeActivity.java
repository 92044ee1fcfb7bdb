/*
 * Grid screen of limited-free goods that supports pull-to-refresh and shows a footer view below
 * the grid. onCreate runs initViews, then initData, then the first load; that order matters
 * because initData uses the grid, footer and title views found in initViews. The first page is
 * loaded by a plain thread, and pull-to-refresh loads through MoreFreeLoadThread with the progress
 * flag on. onStart and onStop start and stop the shared sync in MainApplication.
 */
package com.neusoft.neuchild.sxln.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.BookStoreGridAdapter;
import com.neusoft.neuchild.sxln.customerview.GridViewWithHeaderAndFooter;
import com.neusoft.neuchild.sxln.customerview.PullToRefreshView;
import com.neusoft.neuchild.sxln.customerview.BasePopupWindow.PopupListener;
import com.neusoft.neuchild.sxln.data.GoodsLimitFree;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Activity for the list of limited-free goods.
 */
@SuppressLint("ClickableViewAccessibility")
public class MoreFreeActivity extends BaseActivity implements PullToRefreshView.OnRefreshListener {

	/** The book store gridView adapter. */
	BookStoreGridAdapter goodsAdapter;
	View footerView;

	List<GoodsLimitFree> goodsList = new ArrayList<GoodsLimitFree>();

	boolean isLoading;

	boolean hasMore;

	BookStoreClient updater;

	/** The context. */
	final Context context = this;

	/**
	 * Read from the "queyFlg" extra, with 2 when the extra is missing.
	 */
	int queryFlag;

	/**
	 * Page size for requests: 40 on tablets, 24 on phones.
	 */
	int pageSize;

	private TextView titleText;

	PullToRefreshView refreshView;
	GridViewWithHeaderAndFooter goodsGridView;
	/** The popup listener. */
	final PopupListener scrollListener = new MoreFreeListener(
			this);

	/** The view of the popup window. */
	public static View rootPopView;

	/**
	 * onCreate of the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppUtils.initActivity(this);
		// 设置视图
		setContentView(R.layout.activity_recommend_detail);
		initViews();
		// 初始化数据
		initData();
		loadInitialData();
	}

	final void loadGoods(boolean showProgress) {
		// Each call starts a new thread; the boolean is passed through to the thread as is.
		new MoreFreeLoadThread(this, showProgress).start();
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
	protected void onDestroy() {
		// Cleared only if it still holds this activity's view, so a view stored by a later
		// instance is not removed.
		if (rootPopView != null && rootPopView == findViewById(R.id.root_series_pop)) {
			rootPopView = null;
		}
		super.onDestroy();
	}


	public void restoreDownloads() {
		if (goodsAdapter != null) {
			goodsAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (goodsAdapter != null) {
			// Posted to the shared handler instead of run directly inside onResume.
			DialogUtils.handler.post(new MoreFreeRefreshRunnable(this));
		}
	}
	
	
	private void initViews() {
		rootPopView = findViewById(R.id.root_series_pop);
		titleText = (TextView) findViewById(R.id.top_title);
		refreshView = (PullToRefreshView) findViewById(R.id.swipe_refresh);
		refreshView.setOnRefreshListener(this);
		// The label shows the time the screen was created, formatted for the device locale.
		refreshView.setLastUpdated(new Date().toLocaleString());
		refreshView.setRefreshState(PullToRefreshView.STATE_PULL_TO_REFRESH);
		goodsGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gridview_store);
		footerView = View.inflate(this, R.layout.refresh_footer_layout, null);
		goodsGridView.setOnItemClickListener(new MoreFreeItemClickListener(this));
		final ImageView exitButton = (ImageView) findViewById(R.id.btn_exit);
		exitButton.setOnClickListener(new MoreFreeBackClickListener(this));

		AppUtils.bindTopBar(
				(RelativeLayout) findViewById(R.id.relative_top),
				new MoreFreeScrollCallback(this));
	}


	private void initData() {

		pageSize = AppUtils.isTablet(this) ? 40
				: 24;
		Intent intent = getIntent();
		queryFlag = intent.getIntExtra("queyFlg", 2);
		goodsAdapter = new BookStoreGridAdapter(goodsList, this,
				goodsGridView);
		// The footer is added before the adapter is set, so the grid is built with the footer in
		// place.
		goodsGridView.addFooterView(footerView);
		goodsGridView.setAdapter(goodsAdapter);
		updater = new BookStoreClient(this);
		DialogUtils.styleText(titleText);
		titleText.setText(intent.getStringExtra("title"));
		// Image loading pauses while the grid scrolls or flings, and scroll events are passed on
		// to MoreFreeRefreshListener.
		goodsGridView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(
				ImageLoader.getInstance(), true, true, new MoreFreeRefreshListener(
						this)));
	}
	
	private void loadInitialData() {
		Thread requstThread = new Thread(new MoreFreeLoadRunnable(this));
		requstThread.start();
	}

	@Override
	public void onRefresh(PullToRefreshView view) {
		// A pull shows progress, unlike the first load started in onCreate.
		loadGoods(true);
	}

}
