/*
 * Builds or rebuilds the ad banner at the head of the store list from the fragment's
 * advertisements. On phones it uses a Gallery with AdGalleryAdapter, otherwise a ViewPager whose
 * scroller is swapped for a DurationScroller. Each branch starts at a large multiple of the ad
 * count, re-adds blankView as the list header and schedules auto-scroll after five seconds when
 * there is more than one ad. Indicator dots, one per ad, are always rebuilt on phones, but in the
 * pager branch only with more than one ad. The listeners it installs reach the fragment through
 * its fragment field.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.AdGalleryAdapter;
import com.neusoft.neuchild.sxln.customerview.AdPagerAdapter;
import com.neusoft.neuchild.sxln.customerview.DurationScroller;
import com.neusoft.neuchild.sxln.customerview.MyViewPager;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.lang.reflect.Field;

class RecommendBannerUpdater implements Runnable {
	final BookStore_Recommend_Fragment fragment;

	RecommendBannerUpdater(BookStore_Recommend_Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {// 获取广告图片
		// 根据phone或pad获取特定的广告位
		int index;
		if (fragment.isPhone) {
			if (fragment.adGallery != null) {
				// An existing gallery means the header was built before, so the old header view is
				// removed before it is added again below.
				fragment.storeList.removeHeaderView(fragment.blankView);
			} else {
				// getActivity() is null while the fragment is detached, so the stored activity is
				// used to inflate instead.
				if (fragment.getActivity() == null) {
					fragment.blankView = View.inflate(fragment.activity,
							R.layout.img_ad, null);
				} else {
					fragment.blankView = View.inflate(fragment.getActivity(),
							R.layout.img_ad, null);
				}
				fragment.adGallery = (Gallery) fragment.blankView
						.findViewById(R.id.cover_flow);
				fragment.indicatorLayout = (LinearLayout) fragment.blankView
						.findViewById(R.id.dot_layout);
			}
			fragment.galleryAdapter = new AdGalleryAdapter(fragment.context,
					fragment.advertisements, 0);
			fragment.adGallery.setAdapter(fragment.galleryAdapter);
			/** 广告设置事件监听 */
			fragment.adGallery
					.setOnItemClickListener(new RecommendBannerClickListener(
							this));

			fragment.adGallery
					.setOnTouchListener(new BannerTouchResumeListener(this));
			// Index is the largest multiple of the ad count not above 1073741823, so it maps to ad
			// 0, e.g. 2 ads give 1073741822; an empty ad list throws ArithmeticException here.
			index = 1073741823 - 1073741823
					% fragment.advertisements.size();
			fragment.galleryAdapter.notifyDataSetChanged();
			// Removing a view that is not a header only returns false, so this is harmless when
			// the pager header was never added.
			if (fragment.storeList.getHeaderViewsCount() > 0) {
				fragment.storeList.removeHeaderView(fragment.adViewPager);
			}
			fragment.adGallery.setSelection(index, true);
			fragment.adGallery.setAnimationDuration(1000);
			fragment.adGallery.setSoundEffectsEnabled(false);
			fragment.storeList.addHeaderView(fragment.blankView);
			fragment.recommendAdapter.notifyDataSetChanged();
			fragment.adCount = fragment.advertisements.size();
			// Removing before posting keeps a single pending gallery auto-scroll across rebuilds.
			if ( fragment.adCount > 1) {
				fragment.adHandler.removeCallbacks(fragment.galleryScrollTask);
				fragment.adHandler.postDelayed(fragment.galleryScrollTask,
						5000L);
			}
			
			// 添加图标
			fragment.indicatorLayout.removeAllViews();
			// Dots are 8 dp squares with an 8 dp left gap after the first, so 3 ads give a row 40
			// dp wide.
			for (int i = 0; i < fragment.advertisements.size(); i++) {
				LinearLayout.LayoutParams dotparams = new LinearLayout.LayoutParams(
						AppUtils
								.dpToPx(
										8,
										fragment.context),
						AppUtils
								.dpToPx(
										8,
										fragment.context));
				View dotView = new View(fragment.context);
				if (i > 0) {
					dotparams.setMargins(
							AppUtils
									.dpToPx(
											8,
											fragment.context), 0, 0, 0);
				}
				dotView.setLayoutParams(dotparams);
				dotView.setBackgroundResource(R.drawable.circle_no_select);
				fragment.indicatorLayout.addView(dotView);
			}
			// The dot for the selected gallery position modulo the ad count is lit.
			fragment.indicatorLayout
					.getChildAt(
							fragment.adGallery
									.getSelectedItemPosition()
									% fragment.advertisements
											.size())
					.setBackgroundResource(R.drawable.circle_select);
			fragment.adGallery
					.setOnItemSelectedListener(new GalleryDotSelectListener(
							this));
		} else {
			if (fragment.storeList.getHeaderViewsCount() > 0) {
				fragment.storeList
						.removeHeaderView(fragment.blankView);
			}
			if (fragment.adViewPager != null) {
				fragment.storeList.removeHeaderView(fragment.blankView);
				// 第一次的时候这里的viewpager还没有初始化，所以这里判断为空的时候创建并添加在storelist的头部
			} else {
				fragment.blankView = View
						.inflate(fragment.context,
								R.layout.discovery_title_img_layout, null);
				fragment.adViewPager = (MyViewPager) fragment.blankView
						.findViewById(R.id.cover_flow);

				// Swiping is turned off with fewer than two ads, and this is checked only when the
				// pager is first built.
				if (fragment.advertisements.size() < 2) {
					fragment.adViewPager.setSwipeEnabled(false);
				}
				// The pager fills the screen width at a 752:423 aspect, e.g. 1504 px wide gives
				// 846 px high.
				ViewGroup.LayoutParams vpLp = fragment.adViewPager
						.getLayoutParams();
				((RelativeLayout.LayoutParams) vpLp).width = AppUtils.getScreenWidth();
				((RelativeLayout.LayoutParams) vpLp).height = AppUtils.getScreenWidth()
						* 423 / 752;
				fragment.indicatorLayout = (LinearLayout) fragment.blankView
						.findViewById(R.id.dot_layout);
			}

			fragment.adPagerAdapter = new AdPagerAdapter(
					fragment.getActivity(),
					fragment.advertisements);

			fragment.adViewPager.setAdapter(fragment.adPagerAdapter);
			// Reflection puts a DurationScroller into the ViewPager field mScroller. Any failure
			// is only printed, and the field stays unchanged.
			try {
				Field mField;
				Class c = ViewPager.class;
				mField = c.getDeclaredField("mScroller");
				mField.setAccessible(true);
				fragment.durationScroller = new DurationScroller(fragment.getActivity());
				mField.set(fragment.adViewPager, fragment.durationScroller);
			} catch (Exception e) {
				e.printStackTrace();
			}
			fragment.adViewPager.setOnTouchListener(new BannerTouchPauseListener(this));
			// Start page is the largest multiple of the ad count not above 8350000, i.e. ad 0; 3
			// ads give 8349999.
			index = 8350000 - 8350000 % fragment.advertisements.size();
			fragment.adViewPager.setCurrentItem(index, true);

			fragment.storeList.addHeaderView(fragment.blankView);
			// UI上每次更新广告都设置一个移动定时器
			fragment.adCount = fragment.advertisements.size();
			// With one ad the method returns here, so no dots are rebuilt and no page listener is
			// set.
			if (fragment.advertisements.size() > 1) {
				fragment.uiHandler.removeCallbacks(fragment.adScrollTask);
				fragment.uiHandler
						.postDelayed(fragment.adScrollTask, 5000L);
			} else {
				return;
			}
			fragment.indicatorLayout.removeAllViews();

			// 添加图标
			for (int i = 0; i < fragment.advertisements.size(); i++) {
				LinearLayout.LayoutParams dotparams = new LinearLayout.LayoutParams(
						AppUtils
								.dpToPx(
										8,
										fragment.context),
						AppUtils
								.dpToPx(
										8,
										fragment.context));
				View dotView = new View(fragment.context);
				if (i > 0) {
					dotparams.setMargins(
							AppUtils
									.dpToPx(
											8,
											fragment.context), 0, 0, 0);
				}
				dotView.setLayoutParams(dotparams);
				dotView.setBackgroundResource(R.drawable.circle_no_select);
				fragment.indicatorLayout.addView(dotView);
			}
			// The dot for the current page modulo the ad count is lit.
			fragment.indicatorLayout
					.getChildAt(
							fragment.adViewPager.getCurrentItem()
									% fragment.advertisements.size())
					.setBackgroundResource(R.drawable.circle_select);
			// ViewPagerDotListener keeps the dots in step as pages change.
			fragment.adViewPager.setOnPageChangeListener(new ViewPagerDotListener(this));
		}

	}
}
