/*
 * Builds the advertisement banner as a header of the fragment's book list, with a Gallery on
 * phones and a custom ViewPager on pads, and starts its timed auto-scroll. Each branch reuses a
 * banner view that already exists; otherwise it inflates a header layout and looks up the banner
 * and the dot container. It then binds an adapter over fragment.advertisements and starts at an
 * index that is a multiple of the ad count, so the first ad shows. It also rebuilds one indicator
 * dot per ad and wires touch and selection listeners created from this task. The list adapter is
 * reattached at the end.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.support.v4.view.ViewPager;
import android.view.View;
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

class AdBannerTask implements Runnable {


    final BookStore_Free_Fragment fragment;

    AdBannerTask(BookStore_Free_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        /**phone*/
        if (fragment.isPhone) {
            // If the gallery already exists, only the old header is detached so it can be added
            // again below with the new adapter; the first run inflates it instead.
            if (fragment.banner != null)
                fragment.bookList.removeHeaderView(fragment.headerView);
            else {
                // getActivity() returns null while the fragment is detached, so the stored
                // activity is the inflation context in that case.
                if (fragment.getActivity() != null) {
                    fragment.headerView = View.inflate(fragment.getActivity(),
                            R.layout.img_ad, null);
                }else {
                    fragment.headerView = View.inflate(fragment.activity,
                            R.layout.img_ad, null);
                }
                fragment.banner = (Gallery) fragment.headerView
                        .findViewById(R.id.cover_flow);
                fragment.indicatorLayout = (LinearLayout) fragment.headerView
                        .findViewById(R.id.dot_layout);
            }
            fragment.bannerAdapter = new AdGalleryAdapter(fragment.context, fragment.advertisements, 1);
            fragment.banner.setAdapter(fragment.bannerAdapter);
            fragment.banner.setOnItemClickListener(new AdItemClickListener(this)
            );
            fragment.banner.setOnTouchListener(new AdBannerTouchListener(this)
            );

            // Subtracting the remainder makes the index a multiple of the ad count, so position %
            // size is 0 and the first dot matches. With 4 ads, 1073741823 - 3 = 1073741820. An
            // empty advertisement list throws ArithmeticException here.
            int index = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2
                    % fragment.advertisements.size();
            fragment.bannerAdapter.notifyDataSetChanged();
            // Drops a ViewPager header left over from the pad branch before the gallery header is
            // added.
            if (fragment.bookList.getHeaderViewsCount() > 0) {
                fragment.bookList.removeHeaderView(fragment.viewPager);
            }
            fragment.banner.setSelection(index, true); // 设置起点为最中点
            fragment.banner.setAnimationDuration(1000);
            fragment.banner.setSoundEffectsEnabled(false);
            fragment.bookList.addHeaderView(fragment.headerView);
            fragment.listAdapter.notifyDataSetChanged();



			/**开启轮播效果*/
            fragment.resumeCount = fragment.advertisements.size();
            // Auto-scroll runs only with two or more ads. Removing the task first leaves a single
            // pending copy, so repeated runs don't stack timers.
            if (fragment.resumeCount > 1) {
                fragment.handlerOne.removeCallbacks(fragment.scrollTaskTwo);
                fragment.handlerOne.postDelayed(fragment.scrollTaskTwo, 5000);
            }

            // Indicator dots are 8dp squares with an 8dp left margin.
            // 加小圆点
            fragment.indicatorLayout.removeAllViews();
            for (int i = 0; i < fragment.advertisements.size(); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        AppUtils.dpToPx(8, fragment.context),
                        AppUtils.dpToPx(8, fragment.context));
                View view = new View(fragment.context);
                if (i > 0)
                    params.setMargins(AppUtils.dpToPx(8, fragment.context), 0, 0, 0);
                view.setLayoutParams(params);
                view.setBackgroundResource(R.drawable.circle_no_select);
                fragment.indicatorLayout.addView(view);
            }

            // Highlights the dot for the current selection; because of the start index this is dot
            // 0.
            fragment.indicatorLayout.getChildAt(fragment.banner.getSelectedItemPosition()
                    % fragment.advertisements.size()).setBackgroundResource(R.drawable.circle_select);

            fragment.banner.setOnItemSelectedListener(new AdItemSelectedListener(this)
            );

        } else {
			/**pad*/
            if (fragment.bookList.getHeaderViewsCount() > 0) {
                fragment.bookList.removeHeaderView(fragment.headerView);
            }
            // An existing ViewPager is reused; otherwise the pad layout is inflated once.
            if (fragment.viewPager != null) {
                fragment.bookList.removeHeaderView(fragment.headerView);
            } else {
                fragment.headerView = View.inflate(fragment.context,
                        R.layout.discovery_title_img_layout, null);
                fragment.viewPager = (MyViewPager) fragment.headerView
                        .findViewById(R.id.cover_flow);
                // With fewer than two ads, swiping is turned off, in line with the timer and dot
                // setup below, which only run for two or more ads.
                if (fragment.advertisements.size() < 2) {
                    fragment.viewPager.setSwipeEnabled(false);
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragment.viewPager.getLayoutParams();
                int width = AppUtils.getScreenWidth();
                layoutParams.width = width;
                // The height keeps a fixed ratio to the screen width: a 1010px width gives 1010 *
                // 128 / 505 = 256px.
                layoutParams.height = width * 128 / 505;
                fragment.indicatorLayout = (LinearLayout) fragment.headerView
                        .findViewById(R.id.dot_layout);
            }
            fragment.listener2 = new AdPagerAdapter(fragment.getActivity(),
                    fragment.advertisements);

            fragment.viewPager.setAdapter(fragment.listener2);
            /**不用系统默认滑动时间*/
            try {
                Field mScroller;
                // Swaps ViewPager's private mScroller field for a DurationScroller by reflection.
                // If the lookup or the set fails, the stack trace is printed and the default
                // scroller stays.
                mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                fragment.listener1 = new DurationScroller(fragment.getActivity());
                mScroller.set(fragment.viewPager, fragment.listener1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            fragment.viewPager.setOnTouchListener(new AdResumeTouchListener(
                    this)
            );
            // Same multiple-of-size rule as the phone index. With 3 ads, 8350000 % 3 = 1, so the
            // pager starts at 8349999, which shows ad 0.
            int index = 8350000 - 8350000
                    % fragment.advertisements.size();
            fragment.viewPager.setCurrentItem(index, true);
            fragment.bookList.addHeaderView(fragment.headerView);
            // resumeCount tells AdResumeTouchListener whether auto-scroll is active.
            fragment.resumeCount = fragment.advertisements.size();
            // The timer, dots and page listener are set up only for two or more ads; with a single
            // ad the dot container is not rebuilt.
            if (fragment.advertisements.size() > 1) {
                fragment.handlerTwo.removeCallbacks(fragment.scrollTask);
                fragment.handlerTwo.postDelayed(fragment.scrollTask, 5000);
                // 加小圆点
                fragment.indicatorLayout.removeAllViews();
                for (int i = 0; i < fragment.advertisements.size(); i++) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            AppUtils.dpToPx(8, fragment.context),
                            AppUtils.dpToPx(8, fragment.context));
                    View view = new View(fragment.context);
                    if (i > 0)
                        params.setMargins(AppUtils.dpToPx(8, fragment.context), 0, 0, 0);
                    view.setLayoutParams(params);
                    view.setBackgroundResource(R.drawable.circle_no_select);
                    fragment.indicatorLayout.addView(view);
                }
                fragment.indicatorLayout.getChildAt(fragment.viewPager.getCurrentItem()
                        % fragment.advertisements.size()).setBackgroundResource(
                        R.drawable.circle_select);
                fragment.viewPager.setOnPageChangeListener(new IndicatorPageChangeListener(this));
            }
        }
        // Setting the adapter last makes the list pick up the header that was just added.
        fragment.bookList.setAdapter(fragment.listAdapter);
    }

}
