/*
 * Shows the discovery list under a header carousel of cover images. loadData sets up the shared
 * image loader and starts DiscoveryLoadTask. setupCoverPager builds the carousel from coverItems,
 * which must already be filled because CoverPagerAdapter sizes its views when it is constructed.
 * The carousel loops by reporting a very large page count and mapping each page to a cover by
 * position modulo the cover count. It starts near the middle, shows one dot per cover, and
 * advances every 5000 ms through CoverAutoScrollTask on handler, pausing while touched and
 * stopping in onDestroyView. Taps on covers, and on rows through DiscoveryItemClickListener, go to
 * itemSelectedListener.
 */
package com.neusoft.neuchild.sxln.fragment.discovery;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.LoopListAdapter;
import com.neusoft.neuchild.sxln.customerview.MyViewPager;
import com.neusoft.neuchild.sxln.data.DiscoveryModel;
import com.neusoft.neuchild.sxln.fragment.BaseFragment;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.BitmapUtils;

import java.util.ArrayList;

public class DiscoveryFragment extends BaseFragment {
	private View rootView;
	ListView listView;
	LoopListAdapter<DiscoveryModel> adapter;
	ArrayList<DiscoveryModel> items = new ArrayList<DiscoveryModel>();
	ArrayList<DiscoveryModel> coverItems = new ArrayList<DiscoveryModel>();
	private View headerView;
	private CoverPagerAdapter coverAdapter;
	LinearLayout dotLayout;
	/**
	 * Tag text and tag background used by DiscoveryListAdapter for the categories "_activity",
	 * "_announcement" and "_entertainment"; the two arrays are matched by index.
	 */
	static final String[] categoryLabels = { "活动", "公告", "娱乐" };
	static final int[] categoryBackgrounds = { R.drawable.tag_activity_bg,
			R.drawable.tag_notice_bg, R.drawable.tag_entertainment_bg };
	MyViewPager coverPager;
	/**
	 * Created in loadData; CoverPagerAdapter and DiscoveryListAdapter both call it, so neither may
	 * run before loadData.
	 */
	com.lidroid.xutils.BitmapUtils imageLoader;
	String selectedUrl;
	int pendingPosition = -1;
	/**
	 * List position of the last tapped row, with the header counted as 0; on tablets tapping that
	 * row again does nothing.
	 */
	int selectedPosition;
	/**
	 * Set as soon as loadData starts, so onResume does not start a second load while items is
	 * still empty.
	 */
	boolean loaded;
	/**
	 * Page count reported for two or more covers, so the pager can scroll millions of pages in
	 * either direction from its middle start.
	 */
	private final int LOOP_COUNT = 16700000;

	public int getItemCount() {
		return items.size();
	}

	public interface OnItemSelectedListener {
		public void onItemSelected(String url, String imgUrl, String title,
				String desc, String type, String id, String link, boolean back);
	}

	OnItemSelectedListener itemSelectedListener;

	public void setItemSelectedListener(OnItemSelectedListener listener) {
		itemSelectedListener = listener;
	}

	public Handler handler = new Handler();

	public Runnable autoScrollTask = new CoverAutoScrollTask(this);
	/**
	 * Row backgrounds: fully transparent for unselected rows, white with 0xb0 alpha for the
	 * selected row on tablets.
	 */
	final int transparentColor = Color.parseColor("#00ffffff");
	final int selectedColor = Color.parseColor("#b0ffffff");
	LoopListAdapter.ViewFactory itemViewProvider = new DiscoveryListAdapter(this);

	public void setRefreshCallback(OnRefreshCallback callback) {
		refreshCallback = callback;
	}

	OnRefreshCallback refreshCallback;

	public interface OnRefreshCallback {
		void onRefresh();
	}

	/**
	 * Child views of one discovery row, stored in the row's tag by DiscoveryListAdapter so a
	 * recycled row skips findViewById.
	 */
	final class DiscoveryViewHolder {
		ImageView thumbnail;
		TextView titleView;
		TextView contentView;
		RelativeLayout container;
		TextView tagView;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_found_left_layout, null);
		listView = (ListView) rootView.findViewById(R.id.found_listview);
		headerView = View.inflate(context,
				R.layout.discovery_title_img_layout, null);
		coverPager = (MyViewPager) headerView.findViewById(R.id.cover_flow);
		dotLayout = (LinearLayout) headerView.findViewById(R.id.dot_layout);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverPager
				.getLayoutParams();
		if (AppUtils.isTablet(context)) {
			// Tablets use three eighths of the screen width and every device uses a height of half
			// the width; e.g. a 1600 px tablet gives 600 x 300, and a 1080 px phone gives 1080 x
			// 540.
			params.width = AppUtils.getScreenWidth() * 3 / 8;
		} else {
			params.width = AppUtils.getScreenWidth();
		}
		params.height = params.width / 2;
		// The header becomes list position 0, which is why the row click listener reads items at
		// position - 1.
		listView.addHeaderView(headerView);
		loadData();
		return rootView;
	}

	/**
	 * Returns at once when items already has entries, so calls from both onCreateView and onResume
	 * do not reload; synchronized so two calls cannot run this setup at the same time.
	 */
	public synchronized void loadData() {
		if (items.size() > 0) {
			return;
		}
		loaded = true;
		imageLoader = BitmapUtils.getImageCache(context.getApplicationContext());
		imageLoader.configDefaultLoadingImage(R.drawable.img_default_ad);
		imageLoader.configDefaultLoadFailedImage(R.drawable.img_default_ad);
		imageLoader.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// The row click listener is attached here, together with the load, rather than in
		// onCreateView.
		listView.setOnItemClickListener(new DiscoveryItemClickListener(this));
		new DiscoveryLoadTask(this).execute();

	}

	final class CoverPagerAdapter extends PagerAdapter {
		final DiscoveryFragment fragment = DiscoveryFragment.this;
		/**
		 * Two copies of each cover view, with the copy chosen by (position / count) % 2, so pages
		 * on either side of a wrap use different ImageView instances; e.g. with 3 covers, position
		 * 2 maps to [0][2] and position 3 to [1][0].
		 */
		private ImageView[][] cover_views = new ImageView[2][];

		public CoverPagerAdapter() {
			// Sized from coverItems when the adapter is built; covers added later appear only
			// after a new adapter is created.
			this.cover_views[0] = new ImageView[coverItems.size()];
			this.cover_views[1] = new ImageView[coverItems.size()];
			for (int i = 0; i < cover_views.length; i++) {
				for (int j = 0; j < cover_views[i].length; j++) {
					ImageView image = new ImageView(context);
					image.setPadding(AppUtils.dpToPx(10, context), AppUtils.dpToPx(15, context), AppUtils.dpToPx(10, context), 0);
					cover_views[i][j] = image;
					imageLoader.displayImage(cover_views[i][j], coverItems
							.get(j).getImg_url());
				}
			}
		}

		@Override
		public int getCount() {
			// The count stays constant even when coverItems is empty. A single cover has one page.
			return coverItems.size() == 1 ? 1 : LOOP_COUNT;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// With one cover the pager reports a single page, so column 0 is always the view to
			// remove.
			if (coverItems.size() == 1) {
				((ViewPager) container).removeView(cover_views[(position
						/ coverItems.size()) % 2][0]);

			} else {
				((ViewPager) container)
						.removeView(cover_views[(position
								/ coverItems.size()) % 2]
								[position % coverItems.size()]);

			}

		}

		@Override
		public Object instantiateItem(View container, final int position) {
			ImageView value = null;
			// With no covers nothing is added and null is returned.
			if (coverItems.size() == 0) {
				return value;
			}
			// Uses the same copy and column mapping as destroyItem, so the view added here is the
			// one removed later.
			ImageView imageView = cover_views[(position / coverItems.size()) % 2][position
					% coverItems.size()];
			((ViewPager) container).addView(imageView, 0);

			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// A tap stores the cover's link as selectedUrl and reports the cover at
					// position modulo the cover count, with back set to false.
					selectedUrl = coverItems.get(
							position % coverItems.size())
							.getLink_url();
					itemSelectedListener.onItemSelected(
							selectedUrl,
							coverItems.get(
									position % coverItems.size())
									.getImg_url(),
							coverItems.get(
									position % coverItems.size())
									.getTitle(),
							coverItems.get(
									position % coverItems.size())
									.getAbstractString(),
							coverItems.get(
									position % coverItems.size())
									.getType(),
							coverItems.get(
									position % coverItems.size())
									.getId(),
							coverItems.get(
									position % coverItems.size())
									.getType(), false);
				}
			});
			value = cover_views[(position / coverItems.size()) % 2][position
					% coverItems.size()];
			return value;
		}
	}

	final void setupCoverPager() {
		coverAdapter = new CoverPagerAdapter();
		coverPager.setAdapter(coverAdapter);

		int init_item = 0;
		if (coverItems.size() != 0) {
			// Starts on a multiple of the cover count near the middle, so the first cover shows
			// and there is room to scroll both ways; e.g. with 3 covers, 8350000 % 3 = 1, so
			// init_item = 8349999, which is 0 modulo 3.
			init_item = LOOP_COUNT / 2 - LOOP_COUNT / 2 % coverItems.size();
			coverPager.setVisibility(View.VISIBLE);
			dotLayout.setVisibility(View.VISIBLE);
		} else {
			coverPager.setVisibility(View.GONE);
			dotLayout.setVisibility(View.GONE);
			// With no covers the header's margin view is hidden as well.
			headerView.findViewById(R.id.view_margin).setVisibility(
					View.GONE);
		}
		coverPager.setCurrentItem(init_item, true);
		// Dots, auto-scroll and the listeners are set up only for two or more covers; a single
		// cover has swiping turned off.
		if (coverItems.size() > 1) {
			dotLayout.removeAllViews();
			for (int i = 0; i < coverItems.size(); i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						AppUtils.dpToPx(8, context), AppUtils.dpToPx(8, context));
				View child = new View(context);
				if (i > 0) {
					// Each dot is 8 dp square, and every dot after the first gets an 8 dp left
					// margin as a gap.
					params.setMargins(AppUtils.dpToPx(8, context), 0, 0, 0);
				}
				child.setLayoutParams(params);
				child.setBackgroundResource(R.drawable.circle_no_select);
				dotLayout.addView(child);
			}
			// Highlights the dot of the starting page, e.g. page 8349999 with 3 covers marks dot
			// 0.
			dotLayout.getChildAt(
					coverPager.getCurrentItem() % coverItems.size())
					.setBackgroundResource(R.drawable.circle_select);
			// Removing before posting means a repeated call to setupCoverPager leaves one
			// scheduled task, not two stepping the pager.
			handler.removeCallbacks(autoScrollTask);
			handler.postDelayed(autoScrollTask, 5000);
			coverPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {
							int count = dotLayout.getChildCount();
							for (int i = 0; i < count; i++) {
								dotLayout.getChildAt(i).setBackgroundResource(R.drawable.circle_no_select);
							}
							// Page position modulo the dot count picks the dot to highlight after
							// every dot is cleared.
							dotLayout.getChildAt(position % count).setBackgroundResource(R.drawable.circle_select);
						}

						@Override
						public void onPageScrolled(int position, float positionOffset,
								int positionOffsetPixels) {
						}

						@Override
						public void onPageScrollStateChanged(int state) {
						}
					});
			coverPager
					.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							//触摸停止
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								// Auto-scroll pauses while a finger is down and starts again 5000
								// ms after release or cancel.
								handler.removeCallbacks(autoScrollTask);
								break;
							case MotionEvent.ACTION_CANCEL:
							case MotionEvent.ACTION_UP:
								handler.postDelayed(autoScrollTask, 5000);
								break;
							}
							// Returns false so the pager still receives the touch and can be
							// swiped.
							return false;
						}
					});
		} else {
			coverPager.setSwipeEnabled(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads only when nothing is loaded and no load has been started.
		if (items.size() == 0 && !loaded) {
			loadData();
		}
	}

	public void smoothScrollToTop() {
		AppUtils.scrollToTop(listView, 300);
	}

	@Override
	public void onDestroyView() {
		// Stops the auto-scroll so the task no longer moves the pager after the view is destroyed.
		handler.removeCallbacks(autoScrollTask);
		super.onDestroyView();
	}

}
