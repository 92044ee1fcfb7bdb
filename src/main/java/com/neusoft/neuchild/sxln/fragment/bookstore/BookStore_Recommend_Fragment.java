/*
 * Shows the bookstore recommendation list with an ad banner above it. initManagers posts a wait
 * task, and once the fragment is attached that task calls showUpdateFailed. When no
 * recommendations are held yet, showUpdateFailed starts one worker thread running fetchRecommends
 * and a second thread that syncs bought goods. fetchRecommends loads ads and recommendations off
 * the main thread, then posts UpdateListRunnable to mainHandler, which copies the rows into the
 * adapter's list and rebinds the ListView. While the fragment is resumed, the banner auto-scrolls
 * every 5 seconds, through the Gallery on phones and through the ViewPager otherwise.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.AdGalleryAdapter;
import com.neusoft.neuchild.sxln.customerview.AdPagerAdapter;
import com.neusoft.neuchild.sxln.customerview.DurationScroller;
import com.neusoft.neuchild.sxln.customerview.MyListView;
import com.neusoft.neuchild.sxln.customerview.MyViewPager;
import com.neusoft.neuchild.sxln.customerview.StoreRecommendAdapter;
import com.neusoft.neuchild.sxln.data.Advertisement;
import com.neusoft.neuchild.sxln.data.BaseModel;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.data.Recommend;
import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookStore_Recommend_Fragment extends BookStoreBaseFragment {
	/**
	 * The adapter holds this same list: a load fills a new list on a worker thread, and
	 * UpdateListRunnable refills this one from it on the main thread.
	 */
	final List<Recommend> recommends = new ArrayList<Recommend>();
	Gallery adGallery;
	LinearLayout indicatorLayout;
    AdGalleryAdapter galleryAdapter;
	MyListView storeList;
	List<Advertisement> advertisements;
	MyViewPager adViewPager;
	DurationScroller durationScroller;
	AdPagerAdapter adPagerAdapter;
	View blankView;
	/**
	 * Number of banner ads; onResume and onPause start and stop auto-scroll only when it is
	 * greater than one.
	 */
	int adCount = 0;
	private View rootView;
	StoreRecommendAdapter recommendAdapter = null;
	/**
	 * Handler on the looper of the thread that creates the fragment; it runs both the Gallery
	 * auto-scroll and the wait-for-attach polling.
	 */
	Handler adHandler = new Handler();
	/**
	 * When true, RecommendHandler drops message 22 instead of refreshing the adapter.
	 */
	boolean paused = false;
	/**
	 * Zero lets UpdateListRunnable rebind the list and lets onRefreshDone refresh the adapter;
	 * initAdapter and updateList set it back to zero.
	 */
	int loadState = 0;

	/**
	 * 自动滚动广告图片
	 */
	public Handler uiHandler = new Handler();
	public Runnable adScrollTask = new AutoScrollRunnable(this);

	Runnable galleryScrollTask = new AdvanceGalleryRunnable(this);

	/**
	 * Worker threads send this handler their loading-dialog and retry messages, and post to it the
	 * list and banner updates they produce, so those run on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	final Handler mainHandler = new RecommendHandler(this);

	/**
	 * Checks every 200 ms until isAdded() is true, then starts the first load.
	 */
	Runnable waitLoadTask = new WaitForLoadRunnable(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated on every call, so views and the adapter are rebuilt each time the view is
		// recreated, while the recommends list itself lives on.
		rootView = inflater.inflate(R.layout.fragment_view_bs_recommend, container, false);
		initViews();
		initAdapter();
		return rootView;
	}

	private void initViews() {
		// Aspect ratio type 0 picks the 16:9 background; any other value picks the 4:3 one.
		if (AppUtils.getAspectRatioType() == 0) {
			rootView.findViewById(R.id.linear_store_bg).setBackgroundDrawable(getResources().getDrawable(R.drawable.img_background_16_9));
		} else {
			rootView.findViewById(R.id.linear_store_bg).setBackgroundDrawable(getResources().getDrawable(R.drawable.img_background_4_3));
		}
		storeList = (MyListView) rootView.findViewById(R.id.new_store_list);
		// Inflating against storeList without attaching gives the footer the list's layout params,
		// and addFooterView then adds it.
		final View footerView = activity.getLayoutInflater().inflate(R.layout.grid_store_blank, storeList, false);
		storeList.addFooterView(footerView);

		// Each touch on the list asks the adapter to recycle its book item.
		storeList.setOnTouchListener(new StoreTouchListener(this));
	}

	private void initAdapter() {
		loadState = 0;
		// The adapter wraps the recommends field itself, so a later clear and addAll on that list
		// appears after notifyDataSetChanged.
		recommendAdapter = new StoreRecommendAdapter(context, recommends);
		// The refresh is only posted, so it runs later on DialogUtils.handler, after both click
		// listeners below are set.
		refreshAdapter();
		recommendAdapter.setGoodsClickListener(new GoodsClickListener(this));
		recommendAdapter.setDownloadClickListener(new MoreClickListener(this));
	}

	private void loadAdvertisements() {
		// Ads are requested only while none are held, so a non-empty result is reused by later
		// loads.
		if (advertisements == null || advertisements.size() <= 0) {
			if (onlineUpdater == null) {
				onlineUpdater = new BookStoreClient(context);
			}
			// This call blocks and runs on the thread that called fetchRecommends.
			advertisements = onlineUpdater.loadAds("1");
			if (advertisements != null && !advertisements.isEmpty()) {
				// The banner is built on the main thread, and only when at least one ad came back.
				mainHandler.post(new RecommendBannerUpdater(this));
			}
		}
	}

	/**
	 * The first load goes through waitLoadTask rather than starting directly, so it waits until
	 * the fragment is attached.
	 */
	public void initManagers() {
		adHandler.post(waitLoadTask);
	}

	/**
	 * Loads only while the list is empty, so calls after a successful load do nothing; message 15
	 * also lands here.
	 */
	public synchronized void showUpdateFailed() {
		if (recommends.size() <= 0) {
			new Thread(new LoadDataRunnable(this)).start();
			new FetchThread(this).start();
		}
	}

	/**
	 * Runs on a worker thread and blocks on network calls, handing results to the main thread only
	 * through posted runnables. It synchronizes on the fragment, as showUpdateFailed does, so two
	 * loads never overlap.
	 */
	synchronized final void fetchRecommends() {
		loadAdvertisements();
		int limit;
		if (AppUtils.isTablet(context.getApplicationContext())) {
			// Tablets ask for 11 rows and phones for 7, sent as the limit parameter.
			limit = 11;
		} else {
			limit = 7;
		}
		final List<Recommend> fresh = new ArrayList<Recommend>();
		final Map<String, String> param = new HashMap<String, String>();
		param.put("key_param_limit", "" + limit);
		param.put("key_param_time_zone", AppUtils.getTimeZone());
		param.put("key_param_osl", AppUtils.getOsLanguage(context));
		final BaseModel info = onlineUpdater.loadRecommendations(fresh, param);
		// A non-zero status shows the error, but the update below is still posted, so the list is
		// replaced with whatever loadRecommendations put into fresh.
		if (!info.getStatuscode().equals("0")) {
			DialogUtils.handler.post(new ShowErrorRunnable(this, info));
		}
		mainHandler.post(new UpdateListRunnable(this, fresh));
	}

	final void updateList() {
		// Rebinding the adapter and scrolling to the top shows the new rows from the first one.
		storeList.setAdapter(recommendAdapter);
		storeList.scrollTo(0, 0);
		loadState = 0;
	}

	@Override
	public void onDestroy() {
		// The null check covers a fragment whose banner adapter was never created.
		if (galleryAdapter != null) {
			galleryAdapter.recycleBitmaps();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Auto-scroll starts only when there are at least two ads. Phones advance the Gallery and
		// tablets the ViewPager; onPause() removes the task that matches the device.
		if (adCount > 1) {
			if (isPhone) {
				adHandler.postDelayed(galleryScrollTask, 5000);
			} else {
				uiHandler.postDelayed(adScrollTask, 5000);
			}
		}
		super.onResume();
		// The download listener is registered again on every resume.
		downloadManager.setDownloadListener(downloadListener);
	}

	@Override
	public void onPause() {
		// Mirrors onResume() for the same device type, so the banner stops scrolling.
		if (adCount > 1) {
			if (isPhone) {
				adHandler.removeCallbacks(galleryScrollTask);
			} else {
				uiHandler.removeCallbacks(adScrollTask);
			}
		}
		super.onPause();
	}

	@Override
	public void onRefreshDone() {
		// Skipped before the view exists or while loadState is not zero.
		if (storeList != null && loadState == 0) {
			recommendAdapter.notifyDataSetChanged();
			recommendAdapter.hidePopupView();
		}
	}

	@Override
	public void onLoadDone() {
		recommendAdapter.notifyDataSetChanged();
	}

	void scrollToGoods(final int goodsid, int taskid) {
		for (int i = 0; i < recommends.size(); i++) {
			for (int j = 0; j < recommends.get(i).getGoodsList().size(); j++) {
				if (recommends.get(i).getGoodsList().get(j).getId() == goodsid) {
					break;
				}
			}
		}
		storeList.getFirstVisiblePosition();
		storeList.getLastVisiblePosition();
	}

	@Override
	public void refreshAdapter() {
		// Posting defers the work to DialogUtils.handler; RefreshAdapterRunnable skips it if the
		// adapter is still null.
		DialogUtils.handler.post(new RefreshAdapterRunnable(this));
	}

	public StoreRecommendAdapter getAdapter() {
		return recommendAdapter;
	}

	@Override
	public void onScrollToTop() {
		AppUtils.scrollToTop(storeList, 300);
	}

	/**
	 * Forwards download progress to scrollToGoods; the other task callbacks do nothing.
	 */
	private final DownloadController.TaskListener downloadListener = new DownloadListener(this);

}
