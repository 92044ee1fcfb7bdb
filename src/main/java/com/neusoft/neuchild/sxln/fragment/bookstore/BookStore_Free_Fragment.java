/*
 * Shows the store's limited-time and free goods together with an ad banner. onCreateView inflates
 * the layout and wires the list footer, the GoodsAdapter over limitedFree and the pull-to-refresh
 * view. loadData starts background threads for the goods and, when none are held, for the ads.
 * loadLimitedGoods and loadAdvertisements fetch from onlineUpdater and post the results to the
 * base handler. onResume and onPause start and stop the auto-scroll task that fits the device
 * type.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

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
import com.neusoft.neuchild.sxln.customerview.GoodsAdapter;
import com.neusoft.neuchild.sxln.customerview.MyListView;
import com.neusoft.neuchild.sxln.customerview.MyViewPager;
import com.neusoft.neuchild.sxln.customerview.PullToRefreshView;
import com.neusoft.neuchild.sxln.data.Advertisement;
import com.neusoft.neuchild.sxln.data.LimitedFree;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>BookStore_Free_Fragment class.</p>
 *
 */
public class BookStore_Free_Fragment extends BookStoreBaseFragment {
    MyListView bookList;
    View headerView;
    MyViewPager viewPager;
    protected PullToRefreshView swipeRefresh;
    protected GoodsAdapter listAdapter = null;
    protected LimitedFree limitedFree = new LimitedFree();
    List<Advertisement> advertisements;
    LinearLayout indicatorLayout;
    DurationScroller listener1;
    AdPagerAdapter listener2;
    Gallery banner;
    AdGalleryAdapter bannerAdapter;
    /**
     * Auto-scroll is scheduled in onResume and cancelled in onPause only while this count is above
     * 1.
     */
    int resumeCount = 0;
    /**
     * Both handlers are created with the fragment, so they bind to the Looper of the constructing
     * thread. handlerOne drives the phone task and handlerTwo the other one.
     */
    Handler handlerOne = new Handler();
    public Handler handlerTwo = new Handler();
    public Runnable scrollTask = new AdAutoScrollTask(this);
    Runnable scrollTaskTwo = new AdAutoKeyTask(this);
    private View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_view_bs_free_new, container, false);
        setBaseSpacing();
        initViews();
        return rootView;
    }


    private void setBaseSpacing() {
        baseSpacing = 8;
    }

    private void initViews() {

        bookList = (MyListView) rootView.findViewById(R.id.new_store_list);
        View view = activity.getLayoutInflater().inflate(R.layout.grid_store_blank, bookList, false);
        bookList.addFooterView(view);
        listAdapter = new GoodsAdapter(context, limitedFree);
        swipeRefresh = (PullToRefreshView) rootView.findViewById(R.id.swipe_refresh);
        if (swipeRefresh != null) {
            // refreshListener2 is a field initializer, so it is set when the fragment is
            // constructed and is non-null here even though it is declared lower in the class.
            swipeRefresh.setOnRefreshListener(refreshListener2);
            swipeRefresh.setLastUpdated(new Date()
                    .toLocaleString());
            swipeRefresh.setRefreshState(PullToRefreshView.STATE_PULL_TO_REFRESH);
        }
        listAdapter.setListener(adapterCallback);
    }

    public void loadIfNeeded() {
        // Loads when nothing has been loaded yet, or when both the free and limited lists are
        // empty, for example after a fetch that returned nothing.
        if (!dataLoaded
                || (limitedFree.getGoodsFrees().size() == 0 && limitedFree.getGoodsLimits().size() == 0)) {
            loadData(true);
        }
    }

    protected void loadData(boolean loadAds) {
        this.needReload = true;
        // Goods are refreshed on every call, each time on a fresh thread.
        new Thread(new RefreshGoodsTask(this)).start();
        // 尚无广告时加载广告
        if (loadAds
                && (this.advertisements == null || this.advertisements.size() <= 0))
            new Thread(new LoadDataTask(this)).start();
    }

    final void loadLimitedGoods() {
        // Requests 24 items per list, or 40 when the device counts as a phone. Both lists start at
        // offset 0, so each fetch is a fresh first page.
        int i = 24;
        if (AppUtils.isPhone(context.getApplicationContext()))
            i = 40;
        Map<String, Object> params = new HashMap<>();
        params.put("offset_lim", "0");
        params.put("limit_lim", new StringBuilder(String.valueOf(i)).toString());
        params.put("offset_fre", "0");
        params.put("limit_fre", new StringBuilder(String.valueOf(i)).toString());
        params.put("queyFlg", "1");
        params.put("key_param_time_zone", AppUtils.getTimeZone());
        params.put("key_param_osl", AppUtils.getOsLanguage(context));
        // The fetch runs on the calling thread; only the result handling is posted to the handler.
        limitedFree = onlineUpdater.fetchLimitedFree(params);
        this.handler.post(new RefreshResultTask(this));
    }


    final void loadAdvertisements() {
        this.advertisements = this.onlineUpdater.loadAds("2");
        // With no ads nothing is posted, so the banner stays as it was.
        if ((advertisements == null) || (advertisements.isEmpty()))
            return;
        handler.post(new AdBannerTask(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The else binds to the isPhone test. Phones use handlerOne with scrollTaskTwo and other
        // devices use handlerTwo with scrollTask, each first run after 5000 ms.
        if (resumeCount > 1)
            if (this.isPhone)
                handlerOne.postDelayed(scrollTaskTwo, 5000);
            else
                handlerTwo.postDelayed(scrollTask, 5000);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the same handler and task pair that onResume posted, so no scroll fires while
        // the fragment is paused.
        if (resumeCount > 1)
            if (this.isPhone)
                handlerOne.removeCallbacks(scrollTaskTwo);
            else
                handlerTwo.removeCallbacks(scrollTask);
    }

    @Override
    public void refreshAdapter() {
        DialogUtils.handler.post(new RefreshFreeRunnable(this));
    }

    public GoodsAdapter getListAdapter() {
        return listAdapter;
    }

    PullToRefreshView.OnRefreshListener refreshListener2 = new PullRefreshListener(
            this);

    GoodsAdapter.GoodsSelectListener adapterCallback = new FreeGoodsClickListener(this);

    @Override
    public void onScrollToTop() {
        AppUtils.scrollToTop(this.bookList, 300);
    }


}
