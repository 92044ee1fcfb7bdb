/*
 * Shows filtered series results in a grid that loads one page at a time on a background thread.
 * The tag ids, age range and publisher come from the launching intent. Scrolling, via
 * FilterScrollListener, and the title bar callback can ask for more pages, and loadNextPage starts
 * at most one load at a time. Results for request codes 101 and 102 go to resultListener.
 */
package com.neusoft.neuchild.sxln.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.BasePopupWindow;
import com.neusoft.neuchild.sxln.customerview.GridViewWithHeaderAndFooter;
import com.neusoft.neuchild.sxln.customerview.SeriesGridAdapter;
import com.neusoft.neuchild.sxln.data.SeriesInfo;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterResultActivity extends BaseActivity {

	protected GridViewWithHeaderAndFooter gridView;
	SeriesGridAdapter adapter;
	List<SeriesInfo> seriesList;

	private ImageView backButton;
	int pageSize;
	boolean isLoading;
	View footerView;
	Context context = FilterResultActivity.this;
	protected boolean loadingFinished = false;
	boolean hasMoreData = true;
	boolean firstLoad = true;
	protected boolean refreshing = false;
	ArrayList<Integer> selectedTagIds = new ArrayList<Integer>();
	/**
	 * The defaults 0-99 and -1 apply when the intent lacks that extra.
	 */
	int agesFrom = 0;
	int agesTo = 99;
	int publisher = -1;
	public BookStoreClient onlineUpdater = null;
	@SuppressLint("HandlerLeak")
	protected final Handler mainHandler = new Handler();
	public BasePopupWindow activityResultHelper;
	public final BasePopupWindow.PopupListener resultListener = new FilterItemCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
		setContentView(R.layout.activity_filter_result);

		initServices();
		initFromIntent();
	}

	private void initFromIntent() {

		// Page size is 40 on tablets and 24 on phones.
		pageSize = AppUtils.isTablet(this) ? 40 : 24;
		Intent intent = this.getIntent();
		// This is null when the intent has no "tags" extra.
		selectedTagIds = intent.getIntegerArrayListExtra("tags");
		agesFrom = intent.getIntExtra("ages_from", agesFrom);
		agesTo = intent.getIntExtra("ages_to", agesTo);
		publisher = intent.getIntExtra("publisher", publisher);

		gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gridviewe);
		footerView = View.inflate(this, R.layout.refresh_footer_layout, null);
		gridView.addFooterView(footerView);

		gridView.setOnItemClickListener(new FilterItemClickListener(this));

		if (seriesList == null) {
			seriesList = new ArrayList<SeriesInfo>();
			adapter = new SeriesGridAdapter(this, seriesList);

			gridView.setAdapter(adapter);
			// Image loading pauses during scroll and fling, and scroll events are still passed to
			// FilterScrollListener.
			gridView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(ImageLoader.getInstance(), true,
					true, new FilterScrollListener(this)));
			loadNextPage();
		} else if (adapter.getSeries() == null
				|| adapter.getSeries().isEmpty()) {

			loadNextPage();
		}
		backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new FilterBackClickListener(this));

		AppUtils.bindTopBar((LinearLayout) findViewById(R.id.titlebar), new FilterDelayCallback(this));
	}

	private void initServices() {
		onlineUpdater = new BookStoreClient(this);
		context = this;
	}

	final synchronized void loadNextPage() {
		// The flags change before the thread starts, and the method is synchronized. A second call
		// during a load therefore starts nothing until other code sets hasMoreData again and
		// clears isLoading.
		if (hasMoreData && !isLoading) {
			hasMoreData = false;
			isLoading = true;
			new Thread(new FilterLoadRunnable(this)).start();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		// Only request codes 101 and 102 reach resultListener.
		if (requestCode == 101
				|| requestCode == 102) {
			resultListener.onLaunchIntent(data);
		}

	}

	public void restoreDownloads() {
		// Redraws the grid from the adapter's current data when the adapter exists.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

}
