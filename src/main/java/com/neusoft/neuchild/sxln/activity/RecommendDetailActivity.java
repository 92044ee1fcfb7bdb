/*
 * Shows a pull-to-refresh grid of goods for one recommendation, with a footer view while more
 * pages may follow. The intent's "key" bundle extra picks the loading path. With it,
 * loadBundleGoods starts LoadGoodsThread, both from initData and on refresh. Without it, onCreate
 * runs RecommendDetailRefreshRunnable on a new thread and refresh starts
 * RecommendDetailLoadThread. goodsList backs the adapter, and refreshGoodsView reads errorCode and
 * hasMore to update the footer or show a failure toast. onResume locks orientation and posts an
 * adapter refresh.
 */
package com.neusoft.neuchild.sxln.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.BasePopupWindow;
import com.neusoft.neuchild.sxln.customerview.GridViewWithHeaderAndFooter;
import com.neusoft.neuchild.sxln.customerview.PullToRefreshView;
import com.neusoft.neuchild.sxln.customerview.StoreGridAdapter;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.BookLabel;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 《推荐详情》Activity
 */
@SuppressLint("ClickableViewAccessibility")
public class RecommendDetailActivity extends BaseActivity implements
		PullToRefreshView.OnRefreshListener {
	/**
	 * Static, so it outlives any one instance; onDestroy clears it only while it still holds this
	 * instance's view.
	 */
	public static View seriesPopRoot;
	PullToRefreshView refreshView;
	GridViewWithHeaderAndFooter gridView;
	StoreGridAdapter adapter;
	BookStoreClient updater;
	int userId;
	int errorCode;
	BookLabel label;
	int recommendId;
	TextView titleView;
	String recommendName;
	boolean isLoading;
	int pageSize;
	private View footerView;
	final Context context = this;
	/**
	 * The adapter is built over this exact list, so loaders must change it in place, not replace
	 * it, and then notify the adapter.
	 */
	final List<Goods> goodsList = new ArrayList<Goods>();
	boolean hasMore = false;
	final BasePopupWindow.PopupListener scrollListener = new RecommendDetailCallbacks(this);
	String tag = "";

	// 当创建的时候调用此函数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
		setContentView(R.layout.activity_recommend_detail);
		initViews();
		initData();
		// Only one path loads at creation. With the bundle, initData's loadBundleGoods call has
		// already started its thread; without it, this branch starts the other one.
		if (getIntent().getBundleExtra("key") == null) {
			loadInitialGoods();
		}
	}

	// 初始化数据
	private void initData() {
		Intent intent = getIntent();
		recommendId = intent.getIntExtra("recommend", 0);
		adapter = new StoreGridAdapter(goodsList, this, gridView);
		recommendName = intent.getStringExtra("t");
		gridView.setAdapter(adapter);// 加入到绘图中
		updater = new BookStoreClient(getApplicationContext());

		// 获取用户id
		userId = new UserDao(getApplicationContext()).getCurrentUser()
				.getUserId();
		DialogUtils.styleText(titleView);
		titleView.setText(intent.getStringExtra("recommendName"));

		// Universal Image Loader pauses image loading while the grid scrolls and while it flings.
		// Scroll events are passed on to RecommendDetailCheckTask.
		OnScrollListener onScrollListener = new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(
				ImageLoader.getInstance(), true, true, new RecommendDetailCheckTask(
						this));
		gridView.setOnScrollListener(onScrollListener);

		label = new BookLabel();
		label.setId(9999);
		label.setName("全部品牌");
		loadBundleGoods(false);
	}

	// 初始化视图组件
	private void initViews() {
		pageSize = AppUtils.isTablet(getApplicationContext()) ? 40 : 24;
		seriesPopRoot = findViewById(R.id.root_series_pop);
		titleView = (TextView) findViewById(R.id.top_title);
		// 找到可下拉刷新的组件
		refreshView = (PullToRefreshView) findViewById(R.id.swipe_refresh);
		refreshView.setOnRefreshListener(this);
		refreshView.setLastUpdated(new Date().toLocaleString());
		refreshView.setRefreshState(PullToRefreshView.STATE_PULL_TO_REFRESH);
		gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gridview_store);//加载出GridViewWithHeaderAndFooter
		footerView = View.inflate(this, R.layout.refresh_footer_layout, null);
		// The footer is attached before initData sets the adapter; refreshGoodsView later removes
		// and re-adds it.
		gridView.addFooterView(footerView);
		gridView.setOnItemClickListener(new RecommendDetailItemClickListener(this));
		((ImageView) findViewById(R.id.btn_exit)).setOnClickListener(new RecommendDetailBackClickListener(this));

		AppUtils.bindTopBar((RelativeLayout) findViewById(R.id.relative_top),
				new RecommendDetailScrollCallback(this));
	}

	// 获取最初的商品
	private void loadInitialGoods() {
		Thread loader = new Thread(new RecommendDetailRefreshRunnable(this));
		loader.start();
	}

	final void fetchGoods(boolean showProgress) {
		RecommendDetailLoadThread thread = new RecommendDetailLoadThread(this, showProgress);
		thread.start();
	}

	final void refreshGoodsView() {
		if (errorCode == 0) {// 成功则出现
			
			if (hasMore) {
				// When load more complete and has more, show progress view
				// again
				if (gridView.getFooterViewCount() == 0) {
					gridView.addFooterView(footerView);
				}
			} else {
				// With no more pages, or on failure below, the footer is dropped so the grid stops
				// showing it.
				gridView.removeFooterView(footerView);
			}
			adapter.notifyDataSetChanged();
		} else {// 失败则提示
			gridView.removeFooterView(footerView);
			ToastHelper.showToast(getApplicationContext(), getResources()
					.getString(R.string.update_failed), 1000);
		}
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
		// Compared with this instance's own view, so a newer instance that has stored its root in
		// the static field keeps it.
		if (seriesPopRoot != null && seriesPopRoot == findViewById(R.id.root_series_pop)) {
			seriesPopRoot = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DialogUtils.setCurrentActivity(this);
		// 横屏和竖屏的判断
		if (AppUtils.isTablet(getApplicationContext())) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Runs after the orientation request. The adapter refresh is posted to
		// DialogUtils.handler, so it runs when that handler processes it, not during onResume.
		restoreDownloads();
	}

	public void loadBundleGoods(boolean showProgress) {
		if (getIntent().getBundleExtra("key") != null) {
			LoadGoodsThread thread = new LoadGoodsThread(this, showProgress);
			thread.start();
		}
	}

	// 下拉刷新的时候执行
	@Override
	public void onRefresh(PullToRefreshView view) {
		// Pull-to-refresh follows the same split as creation: without the bundle it uses
		// RecommendDetailLoadThread, with it LoadGoodsThread.
		if (getIntent().getBundleExtra("key") == null) {
			fetchGoods(false);
		} else {
			loadBundleGoods(true);
		}
	}

	public void restoreDownloads() {
		DialogUtils.handler.post(new NotifyAdapterRunnable(this));
	}

	public void refreshAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

}
